/*
 * Renders a bitmap through one adjustment filter. The mode picks a fresh filter, ProgressAdjuster
 * sets its strength from progress, and a new GPUImage draws the result into a new bitmap.
 */
package com.brivaza.imageeditor.util;

import android.graphics.Bitmap;

import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.modules.edit.helper.GpuImageHelper;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;

/**
 * Renders one of GpuImageHelper's adjustments (its MODE_* values) at a 0..100 strength, offscreen.
 */
public class GpuFilterUtil {

    public static Bitmap apply(Bitmap bitmap, int mode, int progress) {
        GPUImageFilter filter;
        switch (mode) {
            // Brightness spans −1..1, so progress 75 gives −1 + 2 × 0.75 = 0.5.
            case GpuImageHelper.MODE_BRIGHTNESS:
                filter = new GPUImageBrightnessFilter();
                break;
            case GpuImageHelper.MODE_SATURATION:
                filter = new GPUImageSaturationFilter();
                break;
            case GpuImageHelper.MODE_CONTRAST:
                filter = new GPUImageContrastFilter();
                break;
            case GpuImageHelper.MODE_SHARPEN:
                filter = new GPUImageSharpenFilter();
                break;
            // ProgressAdjuster has no branch for this filter class, so progress leaves the filter
            // at its own settings.
            case GpuImageHelper.MODE_WEAK_PIXEL:
                filter = new GPUImageWeakPixelInclusionFilter();
                break;
            default:
                // Any other mode gets the base filter, which ProgressAdjuster also leaves
                // untouched.
                filter = new GPUImageFilter();
        }
        new FilterAdjustHelper.ProgressAdjuster(filter).adjust(progress);
        // A new GPUImage is built on the application context for each call, so calls share no
        // state.
        GPUImage gpuImage = new GPUImage(BaseApplication.instance);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
}
