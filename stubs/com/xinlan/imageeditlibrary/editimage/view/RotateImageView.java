/*
 * Stand-in for the image-edit library's rotate preview, which no registry serves: draws a bitmap
 * where a fit matrix puts it, rotated about its centre and shrunk so that it stays in the view.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateImageView extends View {

    private Bitmap bitmap;
    private final Matrix fitMatrix = new Matrix();
    private int angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap where matrix puts it, unrotated. */
    public void showBitmap(Bitmap bitmap, Matrix matrix) {
        this.bitmap = bitmap;
        fitMatrix.set(matrix);
        angle = 0;
        invalidate();
    }

    public void rotate(int degrees) {
        angle = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fitMatrix.mapRect(shown);
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postRotate(angle, shown.centerX(), shown.centerY());
        RectF rotated = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rotated);
        float scale = Math.min(1f, Math.min(getWidth() / rotated.width(), getHeight() / rotated.height()));
        matrix.postScale(scale, scale, shown.centerX(), shown.centerY());
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
