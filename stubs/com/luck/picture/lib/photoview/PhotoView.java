/*
 * Stand-in for PictureSelector's PhotoView, which no registry serves: an ImageView (its zoom
 * gestures are not rebuilt).
 */
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
