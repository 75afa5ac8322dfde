/*
 * Stand-in for the image-edit library's bitmap loader, which no registry serves:
 * loadScaledBitmap.
 */
package com.xinlan.imageeditlibrary.editimage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * Decodes the file subsampled by the largest power of two that keeps it at least reqWidth by
     * reqHeight (or its own size if smaller). Null when the file can't be decoded.
     */
    public static Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
