/*
 * Part of the stand-in for the image-edit library's stickers (ImageStickerItem, TextStickerItem):
 * the placement they share. A sticker is its content centred on (centerX, centerY), scaled and
 * rotated about that centre; the delete handle sits on its top-left corner and the rotate/scale
 * handle on its bottom-right one.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.xinlan.imageeditlibrary.dragon.BaseSticker;

abstract class TransformSticker extends BaseSticker {

    protected float centerX;
    protected float centerY;
    /** The content's size at scale 1. */
    protected float contentWidth;
    protected float contentHeight;

    TransformSticker(Context context) {
        super(context);
        bodyBounds = new RectF();
        deleteBounds = new RectF();
        rotateBounds = new RectF();
    }

    @Override
    public void move(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        updateBounds();
        emit();
    }

    /** Turns and scales by how the handle moved from (px, py) to (x, y) around the centre. */
    @Override
    public void rotate(float px, float py, float x, float y) {
        double before = Math.hypot(px - centerX, py - centerY);
        double after = Math.hypot(x - centerX, y - centerY);
        if (before > 0 && after > 0) {
            setScale((float) (scale * after / before));
            rotation += (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)
                    - Math.atan2(py - centerY, px - centerX));
            updateBounds();
        }
        emit();
    }

    @Override
    public void setScale(float scale) {
        this.scale = Math.max(minScale, Math.min(maxScale, scale));
        updateBounds();
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        updateBounds();
    }

    private void emit() {
        if (listener != null) {
            listener.emit(scale, rotation);
        }
    }

    protected void updateBounds() {
        float halfW = contentWidth * scale / 2;
        float halfH = contentHeight * scale / 2;
        bodyBounds.set(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
        float[] corners = {bodyBounds.left, bodyBounds.top, bodyBounds.right, bodyBounds.bottom};
        android.graphics.Matrix turn = new android.graphics.Matrix();
        turn.setRotate(rotation, centerX, centerY);
        turn.mapPoints(corners);
        float half = bitmapBounds.width() / 2f;
        deleteBounds.set(corners[0] - half, corners[1] - half, corners[0] + half, corners[1] + half);
        rotateBounds.set(corners[2] - half, corners[3] - half, corners[2] + half, corners[3] + half);
    }

    /** The frame and both handles, while the controls are visible. */
    protected void drawControls(Canvas canvas) {
        if (!controlsVisible) {
            return;
        }
        canvas.save();
        canvas.rotate(rotation, centerX, centerY);
        canvas.drawRect(bodyBounds, borderPaint);
        canvas.restore();
        canvas.drawBitmap(deleteIcon, bitmapBounds, deleteBounds, null);
        canvas.drawBitmap(rotateIcon, bitmapBounds, rotateBounds, null);
    }
}
