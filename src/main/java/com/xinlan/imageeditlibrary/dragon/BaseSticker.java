/*
 * Shared base for stickers. It keeps the state every sticker needs: body, delete and rotate
 * bounds, rotation, scale with limits of 0.15 to 3, and the selection and control-visibility
 * flags. It answers the StickerItem getters and setters from that state. Subclasses fill the
 * bounds and supply drawing, moving, rotating and the type. The constructor sets up a black 4px
 * stroke border paint and decodes the delete and rotate icons from resources.
 */
package com.xinlan.imageeditlibrary.dragon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.xinlan.imageeditlibrary.R;

public abstract class BaseSticker implements StickerItem {

    protected Context context;
    /**
     * bodyRegion
     */
    protected RectF bodyBounds;

    /**
     * delete
     */
    protected RectF deleteBounds;

    /**
     * rotateBounds
     */
    protected RectF rotateBounds;


    /**
     * Black 4px anti-aliased stroke set up in the constructor.
     */
    protected Paint borderPaint;

    /**
     * delete icon
     */
    protected Bitmap deleteIcon;

    protected Bitmap rotateIcon;

    /**
     * bitmapBounds
     */
    protected Rect bitmapBounds;

    protected RectF frameBounds;

    protected RectF mappedBounds;

    /**
     * Receives scale and rotation values; this class only stores it.
     */
    protected OnEmitListener listener;

    protected float rotation;
    protected float scale = 1f;

    /**
     * Lower and upper limits for scale; nothing in this class clamps scale to them.
     */
    protected float minScale = .15f;

    protected float maxScale = 3f;

    /**
     * Separate from controlsVisible: MixView uses controlsVisible for the highlighted sticker and
     * ignores drags while this flag is true.
     */
    private boolean selected;

    protected boolean controlsVisible = false;

    protected RectF scratchBounds;

    public BaseSticker(Context context) {
        this.context = context;

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4f);


        // The icon fields have no initial value, so they are null here and every instance decodes
        // its own pair of bitmaps.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_delete);
            bitmapBounds = new Rect(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        }
        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate);
        }
    }

    @Override
    public void setListener(OnEmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
    }

    @Override
    public RectF getRotateBounds() {
        return rotateBounds;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public RectF getBodyBounds() {
        return bodyBounds;
    }

    @Override
    public boolean isControlsVisible() {
        return controlsVisible;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public RectF getDeleteBounds() {
        return deleteBounds;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public interface OnEmitListener {
        void emit(float scale, float rotation);
    }
}
