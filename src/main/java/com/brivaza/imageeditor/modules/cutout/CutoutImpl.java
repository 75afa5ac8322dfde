/*
 * Holds the state shared by cutout shapes: a round-capped stroke paint, a completed flag and a
 * clip-inner flag. Subclasses supply the touch and drawing behaviour. init runs from the
 * constructor, so the paint exists before any subclass constructor body runs. An override of init
 * would run before the subclass's own fields are set.
 */
package com.brivaza.imageeditor.modules.cutout;

import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import com.valdano.library.util.DisplayUtils;

public abstract class CutoutImpl implements Cutout {

	protected Paint mPaint;
	protected boolean mIsCompleted;
	protected boolean mClipInner = true;

	public CutoutImpl() {
		init();
	}

	public void init() {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE); //设置只有线条
		// The width is given in dp, so the stroke's pixel width depends on screen density.
		mPaint.setStrokeWidth(DisplayUtils.dp2px(5));//画笔宽度
		mPaint.setColor(Color.RED);// 画笔颜色
		mPaint.setDither(true);// 防抖动
		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setStrokeCap(Paint.Cap.ROUND);// 圆形风格
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setPathEffect(new CornerPathEffect(5));//圆角
	}

	@Override
	public boolean isCompleted() {
		return this.mIsCompleted;
	}

	@Override
	public void setClipInner(boolean clipInner) {
		mClipInner = clipInner;
	}

	@Override
	public void setCompleted(boolean isCompleted) {
		this.mIsCompleted = isCompleted;
	}

	/**
	 * Changes only this cutout's stroke colour. Paths already drawn show it on their next draw.
	 */
	@Override
	public void setPaintColor(int i) {
		mPaint.setColor(i);// 画笔颜色
	}
}
