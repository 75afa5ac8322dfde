package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;

import com.brivaza.imageeditor.modules.segmentation.HWSegBodyManager;

/**
 * Keeps only the foreground that segmentation finds in the image; with none found, the image stays.
 */
public class SegmentationOperate implements Operate {

    @Override
    public Bitmap operate(Bitmap bitmap) {
        Bitmap foreground = HWSegBodyManager.get().getProcessBitmap(bitmap);
        return foreground != null ? foreground : bitmap;
    }
}
