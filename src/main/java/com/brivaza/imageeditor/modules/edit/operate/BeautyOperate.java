/*
 * Copies the image to a mutable ARGB_8888 bitmap, smooths then whitens that copy in place, and
 * returns it, leaving the input untouched.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;

import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

/**
 * Smooths and whitens the skin with the given strengths.
 */
public class BeautyOperate implements Operate {
    private int skin;
    private int white;

    public BeautyOperate(int skin, int white) {
        this.skin = skin;
        this.white = white;
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        // The two handlers' results are read back from this bitmap, so it must be a mutable copy.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        PhotoProcessing.handleSmooth(result, skin);
        PhotoProcessing.handleWhiteSkin(result, white);
        return result;
    }
}
