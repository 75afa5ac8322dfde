/*
 * Stand-in for the image-edit library's image sticker, which no registry serves: a bitmap placed,
 * moved, turned and scaled over the photo (see TransformSticker), drawn through its matrix.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class ImageStickerItem extends TransformSticker {

    public Bitmap bitmap;
    /** Maps the bitmap into the view. */
    public Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageStickerItem(Context context) {
        super(context);
    }

    /** Centres the bitmap in parent, at most half of parent's width wide at scale 1. */
    public void init(Bitmap bitmap, View parent) {
        centerX = parent.getWidth() / 2f;
        centerY = parent.getHeight() / 2f;
        setBitmap(bitmap, parent.getWidth() / 2f);
    }

    /** Swaps the bitmap, keeping the place and the width shown at scale 1; the sticker is then unturned at scale 1. */
    public void setBitmap(Bitmap bitmap) {
        rotation = 0;
        scale = 1;
        setBitmap(bitmap, contentWidth);
    }

    private void setBitmap(Bitmap bitmap, float maxWidth) {
        this.bitmap = bitmap;
        contentWidth = maxWidth > 0 ? Math.min(maxWidth, bitmap.getWidth()) : bitmap.getWidth();
        contentHeight = contentWidth * bitmap.getHeight() / bitmap.getWidth();
        updateBounds();
    }

    @Override
    protected void updateBounds() {
        super.updateBounds();
        if (bitmap != null) {
            matrix.setScale(bodyBounds.width() / bitmap.getWidth(), bodyBounds.height() / bitmap.getHeight());
            matrix.postTranslate(bodyBounds.left, bodyBounds.top);
            matrix.postRotate(rotation, centerX, centerY);
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
        drawControls(canvas);
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }
}
