package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;

/**
 * Draws the mosaic strokes layer over the image, stretched to its size.
 */
public class MosaicOperate extends StickerOperate {

    public MosaicOperate(Bitmap mosaicLayer) {
        super(mosaicLayer);
    }
}
