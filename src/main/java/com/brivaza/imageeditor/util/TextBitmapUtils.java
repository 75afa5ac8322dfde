/*
 * Renders a string in a given typeface at 128 px onto a white bitmap just large enough to hold it.
 */
package com.brivaza.imageeditor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextBitmapUtils {

	/**
	 * 根据文字 生成一张Bitmap
	 *
	 * @param fontText
	 * @param mTypeface
	 * @return
	 */
	public static Bitmap createTextBitmap(String fontText, Typeface mTypeface) {

		// 初始化字体
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setTypeface(mTypeface);// 加载字体
		paint.setTextSize(128f);// 自定义字体尺寸(px)
		paint.setTextAlign(Paint.Align.CENTER);

		float textWidth = paint.measureText(fontText);// 获取文字宽度(px)
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();// 获取文字高度(px)
		// Height is descent - ascent, since ascent is negative. An empty string measures 0 wide,
		// and Bitmap.createBitmap rejects a zero width.
		Bitmap bitmap = Bitmap.createBitmap((int) textWidth, Math.abs(fm.descent - fm.ascent),
			Bitmap.Config.ARGB_8888);// 创建文字图片
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// The baseline lands at height/2 + (descent - ascent)/2 - descent, which is height -
		// descent, or -ascent. For example, ascent -119 and descent 31 give height 150 and
		// baseline 119, so descenders just fit. With Align.CENTER, x = width/2 centres the text
		// horizontally.
		canvas.drawText(fontText, canvas.getWidth() / 2, (canvas.getHeight() / 2) + ((fm.descent
			- fm.ascent) / 2) - fm.descent, paint);// 开始绘制图片

		canvas.save();
		return bitmap;
	}

	/***
	 * 测量文本宽高
	 * @param content 测量文本
	 * @param paint 测量画笔
	 * @return
	 */
	private static float [] measureTextSize(String content,Paint paint) {
		float [] size = new float[2];
		//获取文本宽高
		Rect rect = new Rect();
		paint.getTextBounds(content, 0, content.length(), rect);
		size[0] = Math.max(size[0], rect.width());
		size[1] = Math.max(size[1], rect.height());
		return size;
	}
}
