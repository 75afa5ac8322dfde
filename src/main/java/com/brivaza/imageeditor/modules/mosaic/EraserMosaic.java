/*
 * Clears what earlier layers drew, along its own strokes, each at its recorded width.
 */
package com.brivaza.imageeditor.modules.mosaic;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Erases what the layers before it drew, along its strokes.
 */
public class EraserMosaic extends BaseMosaic {

    public EraserMosaic() {
        // CLEAR makes every pixel under a stroke transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        // Only strokes 0 through validIndex, inclusive, are drawn; later entries in touchPaths are
        // not.
        for (int i = 0; i <= validIndex; i++) {
            MosaicPath path = touchPaths.get(i);
            paint.setStrokeWidth(path.paintWidth);
            canvas.drawPath(path.drawPath, paint);
        }
    }

    @Override
    public MosaicUtil.MosaicType getType() {
        return MosaicUtil.MosaicType.ERASER;
    }
}
