/*
 * Stand-in for Huawei ML Kit's segmentation result, which no open registry serves: the
 * foreground, the picture with its background made transparent.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {

    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
