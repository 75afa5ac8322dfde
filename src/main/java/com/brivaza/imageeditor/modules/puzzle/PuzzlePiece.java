package com.brivaza.imageeditor.modules.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One image of a puzzle, drawn through its own matrix and clipped to its area.
 */
public class PuzzlePiece {

    private Bitmap bitmap;
    private RectF area;
    private final Matrix matrix = new Matrix();

    PuzzlePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Places the bitmap centred in the area, scaled to fill it, unrotated and unflipped.
     */
    void setArea(RectF area) {
        this.area = area;
        float scale = Math.max(area.width() / bitmap.getWidth(), area.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(area.centerX() - bitmap.getWidth() * scale / 2,
                area.centerY() - bitmap.getHeight() * scale / 2);
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setArea(area);
    }

    RectF getArea() {
        return area;
    }

    boolean contains(float x, float y) {
        return area.contains(x, y);
    }

    void postRotate(float degrees) {
        matrix.postRotate(degrees, area.centerX(), area.centerY());
    }

    void postFlip(boolean horizontally) {
        matrix.postScale(horizontally ? -1 : 1, horizontally ? 1 : -1, area.centerX(), area.centerY());
    }

    /**
     * Draws the bitmap within the area shrunk by padding, with corners of the given radius.
     */
    void draw(Canvas canvas, float padding, float radius, Paint paint) {
        RectF clip = new RectF(area);
        clip.inset(padding, padding);
        Path path = new Path();
        path.addRoundRect(clip, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }
}
