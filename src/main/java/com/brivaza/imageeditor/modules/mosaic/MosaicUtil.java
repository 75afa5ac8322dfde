/*
 * Makes full-size pixelated and blurred copies of a bitmap; MosaicType names the three kinds of
 * mosaic layer.
 */
package com.brivaza.imageeditor.modules.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class MosaicUtil {
    private static final int MOSAIC_CELLS = 40;
    private static final int BLUR_SCALE = 12;

    public enum MosaicType {
        MOSAIC, ERASER, CHAIN
    }

    /**
     * A copy of the bitmap made of square cells, each the colour of its centre pixel.
     */
    public static Bitmap getMosaic(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // About 40 cells along the longer side: 1200×800 gives cell 30, so 40×27 cells. max(1, …)
        // keeps images under 40 pixels from a zero step that would never end the loops.
        int cell = Math.max(1, Math.max(width, height) / MOSAIC_CELLS);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect();
        for (int x = 0; x < width; x += cell) {
            for (int y = 0; y < height; y += cell) {
                // Clamping keeps the sample inside the image for partial cells at the right and
                // bottom edges.
                paint.setColor(bitmap.getPixel(Math.min(x + cell / 2, width - 1), Math.min(y + cell / 2, height - 1)));
                // Edge rectangles may run past the bitmap; the canvas clips them.
                rect.set(x, y, x + cell, y + cell);
                canvas.drawRect(rect, paint);
            }
        }
        return result;
    }

    /**
     * A blurred copy of the bitmap: shrunk and scaled back up with filtering.
     */
    public static Bitmap getBlur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A 1200×800 image shrinks to 100×66; max(1, …) avoids a zero-sized bitmap for tiny
        // images.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / BLUR_SCALE), Math.max(1, height / BLUR_SCALE), true);
        Bitmap result = Bitmap.createScaledBitmap(small, width, height, true);
        // Freed at once, since only the scaled-up copy is returned.
        small.recycle();
        return result;
    }
}
