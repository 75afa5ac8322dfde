/*
 * The contract MixView and StickerEditMode rely on for stickers. Body, delete and rotate bounds
 * drive hit tests; move and rotate are driven by touch; two flags track selection and control
 * visibility. getType returns TYPE_IMAGE or TYPE_TEXT, which callers use to cast to
 * ImageStickerItem or TextStickerItem.
 */
package com.xinlan.imageeditlibrary.dragon;

import android.graphics.RectF;

public interface StickerItem {

    void setScale(float scale);

    float getScale();

    public static final int TYPE_IMAGE = 0;

    public static final int TYPE_TEXT = 1;

    /**
     * rotation 已经转的角度（angle)
     */
    float getRotation();

    /**
     * 绘图实体bounds
     */
    RectF getBodyBounds();

    /**
     * 删除按钮Bounds
     */
    RectF getDeleteBounds();

    /**
     * 设置是否被选中
     */
    void setSelected(boolean selected);

    boolean isSelected();

    /**
     * 旋转按钮Bounds
     */
    RectF getRotateBounds();

    /**
     * dx and dy are the change in view pixels since the previous touch event, not since the press.
     */
    void move(float dx, float dy);

    /**
     * px,py:上一次触摸点;x,y:当前触摸点
     */
    void rotate(float px, float py, float x, float y);

    /**
     * 控制按钮是否可见
     */
    void setControlsVisible(boolean controlsVisible);

    boolean isControlsVisible();

    abstract void setRotation(float rotation);

    /**
     * Callers cast on this value, so an item must return TYPE_IMAGE only if it is an
     * ImageStickerItem and TYPE_TEXT only if it is a TextStickerItem.
     */
    int getType();

    void setListener(BaseSticker.OnEmitListener listener);
}
