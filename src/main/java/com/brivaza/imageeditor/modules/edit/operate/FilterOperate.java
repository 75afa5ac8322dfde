package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;

import com.brivaza.imageeditor.modules.filter.Filter;

/**
 * Applies a filter to a mutable copy of the image.
 */
public class FilterOperate implements Operate {
    private Filter filter;

    public FilterOperate(Filter filter) {
        this.filter = filter;
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        return filter.filterBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }
}
