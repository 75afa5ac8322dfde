/*
 * Crops a bitmap to a rectangle given in the coordinates of a width-by-height view, by mapping
 * that rectangle back through the inverse of the matrix that fits the bitmap into the view.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.brivaza.imageeditor.util.BitmapFitMatrix;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;

public class CropOperate implements Operate {
    private float width;
    private float height;
    private RectF cropRect;

    public CropOperate(RectF rectF, float width, float height) {
        this.cropRect = rectF;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        Matrix matrix = BitmapFitMatrix.fitBitmapMatrix(bitmap, width, height);
        float[] value = new float[9];
        matrix.getValues(value);
        Matrix3 matrixHelper = new Matrix3(value).inverseMatrix();

        Matrix saveMatrix = new Matrix();
        saveMatrix.setValues(matrixHelper.getValues());
        //获取裁剪的矩形实际大小。
        RectF rect = new RectF(cropRect);
        // If the fit matrix halves the bitmap, a view-space left edge of 100 becomes pixel 200;
        // the int casts below then truncate any fraction.
        saveMatrix.mapRect(rect);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());

        // The input is recycled here, so callers must not reuse it.
        bitmap.recycle();
        return outBitmap;
    }
}
