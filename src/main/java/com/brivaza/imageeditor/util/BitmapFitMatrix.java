/*
 * Builds a matrix that scales a bitmap uniformly to fit inside the given area and centres it,
 * enlarging small bitmaps as well as shrinking large ones.
 */
package com.brivaza.imageeditor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapFitMatrix {

	/**
	 * 计算图片的缩放和平移,Matrix
	 *
	 * @param b
	 * @param screenWidth
	 * @param screenHeight
	 * @return
	 */
	public static Matrix fitBitmapMatrix(Bitmap b,
		float screenWidth, float screenHeight) {
		Matrix mMatrix = new Matrix();

		//获得图片的宽高
		float w = b.getWidth();
		float h = b.getHeight();
		//无论图片比view大还是小,都按比例缩放到view内,并居中显示
		if (w > screenWidth || h > screenHeight) {
			//算出图片的缩放比
			float scale = Math.min(screenWidth / w, screenHeight / h);
			//缩放
			mMatrix.postScale(scale, scale);

			//居中
			//设定偏移，居中显示图片
			mMatrix.postTranslate((screenWidth - (w * scale)) / 2, (screenHeight - (h
					* scale)) / 2);
		}
		else {
			// For example, a 200x100 bitmap in a 400x400 area gets scale min(2, 4) = 2. That makes
			// it 400x200, translated by (0, 100).
			float scale = Math.min(screenWidth / w, screenHeight / h);
			//缩放
			mMatrix.postScale(scale, scale);
			//设定偏移，居中显示图片
			mMatrix.postTranslate((screenWidth - (w * scale)) / 2, (screenHeight - (h
					* scale)) / 2);
		}
		return mMatrix;
	}
}
