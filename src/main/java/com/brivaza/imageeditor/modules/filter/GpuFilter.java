/*
 * Runs one stored GPUImage filter over a bitmap and marks its type as TYPE_IMAGE_GPU. Each call
 * builds a fresh GPUImage on the application context and fits the image with CENTER_INSIDE. When
 * the helper reports the filter adjustable, it applies the inherited progress value, then renders
 * the filtered bitmap.
 */
package com.brivaza.imageeditor.modules.filter;

import android.graphics.Bitmap;

import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.util.FilterAdjustHelper;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuFilter extends FilterImpl {

    private GPUImageFilter mGpuFilter;

    public GpuFilter(String filterName, int filterIndex, GPUImageFilter gpuFilter) {
        super(filterName, filterIndex);
        mGpuFilter = gpuFilter;
        type = TYPE_IMAGE_GPU;
    }

    @Override
    public Bitmap filterBitmap(Bitmap origin) {
        GPUImage gpuImage = new GPUImage(BaseApplication.instance);
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImage.setImage(origin);
        FilterAdjustHelper.ProgressAdjuster adjuster = new FilterAdjustHelper.ProgressAdjuster(mGpuFilter);
        if (adjuster.isAdjustable()) {
            adjuster.adjust(progress);
        }
        // The filter is attached only after any adjustment, so the rendered bitmap reflects the
        // progress value at the time of the call.
        gpuImage.setFilter(mGpuFilter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    public GPUImageFilter getGpu() {
        return mGpuFilter;
    }
}
