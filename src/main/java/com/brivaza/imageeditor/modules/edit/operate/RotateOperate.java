/*
 * Returns a new bitmap rotated by degree, made by createBitmap with a rotation matrix and
 * filtering on.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotates the image about its centre by the given degrees.
 */
public class RotateOperate implements Operate {
    private int degree;

    public RotateOperate(int degree) {
        this.degree = degree;
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // createBitmap sizes the output to the rotated bounds, so 90 degrees turns 400×300 into
        // 300×400.
        matrix.setRotate(degree, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
