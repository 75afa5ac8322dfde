/*
 * One image filter: applies itself to a bitmap and reports its index, name and type.
 */
package com.brivaza.imageeditor.modules.filter;

import android.graphics.Bitmap;

public interface Filter {
    Bitmap filterBitmap(Bitmap bitmap);

    int getFilterIndex();

    String getFilterName();

    int getType();
}
