/*
 * Stand-in for the image-edit library's edit-mode base, which no registry serves: what
 * dragon/StickerEditMode extends and overrides.
 */
package com.xinlan.imageeditlibrary.editimage.mode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

public abstract class BaseEditMode {

    protected EditImageActivity activity;

    public BaseEditMode(EditImageActivity activity) {
        this.activity = activity;
    }

    /** Called with the image once this mode's result is saved. */
    public abstract void onImageSaved(Bitmap resultBitmap);

    /** Draws this mode's result onto the canvas of the saved image, through the view-to-image matrix. */
    public abstract void applyToCanvas(Canvas canvas, Matrix dynamicMatrix);
}
