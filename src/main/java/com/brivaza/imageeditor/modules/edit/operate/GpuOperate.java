/*
 * Applies a GPU filter picked by the stored type, at the stored progress strength, by handing the
 * bitmap to GpuFilterUtil.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;

import com.brivaza.imageeditor.util.GpuFilterUtil;

public class GpuOperate implements Operate {
    private int type;
    private int progress;

    public GpuOperate(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        return GpuFilterUtil.apply(bitmap, type, progress);
    }
}
