/*
 * Draws the image through a matrix that scales by -1 on each flipped axis into a new bitmap of the
 * same size; with neither flag set the result is a plain copy.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Flips the image horizontally and/or vertically.
 */
public class MirrorOperate implements Operate {
    private boolean horizontal;
    private boolean vertical;

    public MirrorOperate(boolean horizontal, boolean vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // A -1 scale mirrors about the origin, putting pixels at negative coordinates.
        matrix.setScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        // Shifting by the full width or height brings them back: with width 100, x = 10 maps to
        // -10 and then to 90.
        matrix.postTranslate(horizontal ? bitmap.getWidth() : 0, vertical ? bitmap.getHeight() : 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        new Canvas(result).drawBitmap(bitmap, matrix, paint);
        return result;
    }
}
