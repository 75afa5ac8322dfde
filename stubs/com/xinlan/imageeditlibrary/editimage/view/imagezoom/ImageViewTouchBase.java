/*
 * Stand-in for the image-edit library's zoomable image view base, which no registry serves: an
 * ImageView that lays its bitmap out by a DisplayType and reports where the bitmap is shown.
 */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType {
        /** The bitmap at its own size. */
        NONE,
        /** Scaled to fit the view, up or down. */
        FIT_TO_SCREEN,
        /** Scaled down to fit the view when bigger, else at its own size. */
        FIT_IF_BIGGER
    }

    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    /** The user's zoom on top of the base fit. */
    protected final Matrix suppMatrix = new Matrix();

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        suppMatrix.reset();
        updateMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    /** The displayed bitmap's rectangle in view coordinates. */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    /** Centres the bitmap and scales it by the display type, then applies the user's zoom. */
    protected void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        float scale = Math.min(viewWidth / w, viewHeight / h);
        if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
            scale = 1f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
        matrix.postConcat(suppMatrix);
        setImageMatrix(matrix);
    }
}
