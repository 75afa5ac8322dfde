package com.brivaza.imageeditor.modules.filter;

import android.graphics.Bitmap;

import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.util.FilterAdjustHelper;

import jp.co.cyberagent.android.gpuimage.b_2;
import jp.co.cyberagent.android.gpuimage.e.c0;

public class GpuFilter extends FilterImpl {

    private c0 mGpuFilter;

    public GpuFilter(String filterName, int filterIndex, c0 gpuFilter) {
        super(filterName, filterIndex);
        mGpuFilter = gpuFilter;
        // Set after super(...) so this value is the one that stays on the instance.
        type = 1;
    }

    @Override
    public Bitmap filterBitmap(Bitmap origin) {
        b_2 gpuImage = new b_2(BaseApplication.instance);
        gpuImage.a(b_2.h_2.CENTER_INSIDE);
        gpuImage.b(origin);
        // mGpuFilter is shared across calls, so the progress applied here stays on it after this
        // call returns.
        FilterAdjustHelper.ProgressAdjuster adjuster = new FilterAdjustHelper.ProgressAdjuster(mGpuFilter);
        if (adjuster.canAdjust()) {
            adjuster.adjust(progress);
        }
        gpuImage.a(mGpuFilter);
        return gpuImage.b();
    }

    public c0 getGpu() {
        return mGpuFilter;
    }
}
