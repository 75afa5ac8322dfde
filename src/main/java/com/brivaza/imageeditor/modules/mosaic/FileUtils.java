package com.brivaza.imageeditor.modules.mosaic;

import android.graphics.Bitmap;

public class FileUtils {

    /**
     * The bitmap stretched to width × height.
     */
    public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
