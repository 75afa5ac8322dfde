package com.brivaza.imageeditor.modules.mosaic;

import android.graphics.Canvas;

/**
 * A layer of mosaic strokes with undo and redo.
 */
public interface Mosaic {
    boolean back();

    boolean canBack();

    boolean canForward();

    boolean forward();

    void recycle();

    void reset();

    void updatePath(MosaicPath path);

    boolean valid();

    void draw(Canvas canvas);

    MosaicUtil.MosaicType getType();
}
