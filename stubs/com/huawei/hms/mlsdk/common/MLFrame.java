/*
 * Stand-in for Huawei ML Kit's input frame, which no open registry serves: a bitmap, built
 * through MLFrame.Creator.
 */
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

public class MLFrame {

    private final Bitmap bitmap;

    private MLFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap readBitmap() {
        return bitmap;
    }

    public static class Creator {
        private Bitmap bitmap;

        public Creator setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public MLFrame create() {
            return new MLFrame(bitmap);
        }
    }
}
