/*
 * Filter backed by PhotoProcessing: index 0 returns the same input bitmap unchanged, and any other
 * index is passed to PhotoProcessing.filterPhoto.
 */
package com.brivaza.imageeditor.modules.filter;

import android.graphics.Bitmap;

import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

public class EditorFilter extends FilterImpl {

    public EditorFilter(String filterName, int filterIndex) {
        super(filterName, filterIndex);
        this.type = TYPE_IMAGE_EDITOR;
    }

    @Override
    public Bitmap filterBitmap(Bitmap input) {
        if(filterIndex == 0){
            return input;
        }
        return PhotoProcessing.filterPhoto(input, filterIndex);
    }
}
