/*
 * A view that holds the sticker layer. It keeps an ordered list of image and text stickers, draws
 * them in list order so later ones sit on top, and handles touch to select, drag, rotate or delete
 * them. A press hit-tests from the top of the list: the delete button first, then the rotate
 * button, then the body. It sets the mode and the selected sticker and tells the listener. Moves
 * act on the selected sticker according to the mode. Release or cancel returns to MODE_NONE and
 * reports a tap on an already-highlighted sticker. getMixStickerBitmap renders every sticker,
 * without the selected one's controls, into a bitmap the size of the view.
 */
package com.xinlan.imageeditlibrary.dragon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.xinlan.imageeditlibrary.editimage.util.RotationUtil;
import com.xinlan.imageeditlibrary.editimage.view.ImageStickerItem;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MixView extends View {

    public interface OnItemClickListener {
        void onItemSelected(StickerItem entity);

        void onItemDeleted();
    }

    /**
     * Touch modes: MODE_DRAG and MODE_ROTATE are set on a press and read on moves; MODE_DELETE
     * lasts only until the press removes the sticker.
     */
    private static int MODE_NONE = 0;
    private static int MODE_DRAG = 1;
    private static int MODE_DELETE = 2;
    private static int MODE_ROTATE = 3;
    private int mode;

    /**
     * Drawing order: the last element is drawn last, on top, and is hit-tested first.
     */
    private List<StickerItem> bank = new ArrayList<>();
    private Context context;

    public MixView(Context context) {
        super(context);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public MixView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MixView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    /**
     * 渲染图片
     */
    public void addImageSticker(final Bitmap bitmap) {

        // The new sticker goes on top and becomes the selection; the previous selection only loses
        // its controls.
        ImageStickerItem entity = new ImageStickerItem(this.getContext());
        entity.init(bitmap, this);

        if (selectedSticker != null) {
            selectedSticker.setControlsVisible(false);
        }
        bank.add(entity);
        selectedSticker = entity;
        invalidate();

        if (itemClickListener != null && selectedSticker != null) {
            itemClickListener.onItemSelected(selectedSticker);
        }

    }

    public void addTextSticker(TextAttributes attrs) {
        TextStickerItem item = new TextStickerItem(context);
        item.setTextAttributes(attrs);
        // Takes the view's current size, which is 0 before layout.
        item.setLayoutSize(getWidth(), getHeight());
        bank.add(item);

        if (selectedSticker != null) {
            selectedSticker.setControlsVisible(false);
        }
        selectedSticker = item;
        invalidate();

        if (itemClickListener != null && selectedSticker != null) {
            itemClickListener.onItemSelected(selectedSticker);
        }
    }

    public List<StickerItem> getBank() {
        return bank;
    }

    public Bitmap getMixStickerBitmap() {
        // View-sized bitmap; Bitmap.createBitmap throws if the width or height is 0, as before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        // Hides the selected sticker's controls so its buttons are not drawn into the result; they
        // stay hidden afterwards.
        if (selectedSticker != null) selectedSticker.setControlsVisible(false);
        for (StickerItem item : bank) {
            if (item.getType() == StickerItem.TYPE_IMAGE) {
                ((ImageStickerItem) item).draw(canvas);
            } else if (item.getType() == StickerItem.TYPE_TEXT) {
                ((TextStickerItem) item).draw(canvas);
            }
        }

        canvas.save();
        return bitmap;
    }

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * True when a press lands on a sticker while it and the current selection both show controls,
     * so a short tap on the highlighted sticker is reported again on release.
     */
    boolean clickPending = false;
    private StickerItem selectedSticker;

    private Point tempPoint = new Point(0, 0);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX(),
                y = event.getY();
        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while the selected sticker's own selected flag is set.
                if (selectedSticker == null || !selectedSticker.isSelected()) {
                    // Brings the selected sticker to the top on every move by swapping it with the
                    // last item. For example, [A, B, C] with A selected becomes [C, B, A].
                    if (bank != null && bank.size() > 1 && selectedSticker != null) {
                        int indexSelectItem = bank.indexOf(selectedSticker);
                        Collections.swap(bank, indexSelectItem, bank.size() - 1);
                    }
                    if (mode == MODE_DRAG) {
                        // Delta since the previous event, not since the press, so lastX and lastY
                        // must advance each time.
                        float dx = x - lastX;
                        float dy = y - lastY;
                        if (selectedSticker != null) selectedSticker.move(dx, dy);
                        lastX = x;
                        lastY = y;
                    } else if (mode == MODE_ROTATE) {
                        if (selectedSticker != null) selectedSticker.rotate(lastX, lastY, x, y);
                        lastX = x;
                        lastY = y;
                    }
                    res = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (selectedSticker == null) {
                    clickPending = false;
                }
                // Walks from the top sticker down and stops at the first hit. The delete bounds
                // are tested on every sticker, whether or not its controls are showing.
                int deleteIndex = -1;
                for (int i = bank.size() - 1; i >= 0; i--) {
                    StickerItem item = bank.get(i);

                    if (item.getDeleteBounds().contains(x, y)) {
                        mode = MODE_DELETE;
                        res = true;
                        deleteIndex = i;
                        break;
                    }
                    if (item.getRotateBounds().contains(x, y)) {
                        // Grabbing the rotate button also selects that sticker and shows its
                        // controls.
                        if (selectedSticker != null) selectedSticker.setControlsVisible(false);
                        selectedSticker = item;
                        item.setControlsVisible(true);
                        mode = MODE_ROTATE;
                        lastX = x;
                        lastY = y;
                        res = true;
                        if (itemClickListener != null && selectedSticker != null) {
                            itemClickListener.onItemSelected(selectedSticker);
                        }
                        break;
                    }

                    // Body hits use the sticker's rotated frame; a miss moves on to the sticker
                    // underneath.
                    if (!isTouchingSticker(item, x, y)) continue;

                    if (selectedSticker != null && selectedSticker.isControlsVisible()
                            && item.isControlsVisible()) clickPending = true;
                    else clickPending = false;
                    if (selectedSticker != null) selectedSticker.setControlsVisible(false);
                    res = true;

                    selectedSticker = item;
                    item.setControlsVisible(true);
                    lastX = x;
                    lastY = y;
                    mode = MODE_DRAG;
                    if (itemClickListener != null && selectedSticker != null) {
                        itemClickListener.onItemSelected(selectedSticker);
                    }
                    break;
                }
                // A tap that hit nothing hides the current sticker's controls, and is no click.
                if (!res && selectedSticker != null && mode == MODE_NONE) {
                    selectedSticker.setControlsVisible(false);
                    clickPending = false;
                    mode = MODE_NONE;
                }
                // 点中删除按钮：移除该贴图
                if (deleteIndex >= 0 && mode == MODE_DELETE) {
                    // Removes the sticker at the press itself and clears the selection, whichever
                    // sticker had been selected.
                    bank.remove(deleteIndex);
                    mode = MODE_NONE;
                    selectedSticker = null;
                    if (itemClickListener != null) itemClickListener.onItemDeleted();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                // Counts as a tap when release is within 10 px of the press on both axes, for
                // example down at (100, 100) and up at (108, 95).
                if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10 && clickPending) {
                    if (itemClickListener != null && selectedSticker != null) itemClickListener.onItemSelected(selectedSticker);
                }
                break;
        }
        // Redraws on every event, so each move shows up at once.
        invalidate();
        return res;
    }

    /**
     * Passes the touch point, truncated to whole pixels, to RotationUtil with the negated rotation
     * around the body centre, then tests it against the unrotated body bounds.
     */
    private boolean isTouchingSticker(StickerItem item, float x, float y) {
        tempPoint.set((int) x, (int) y);
        RotationUtil.rotatePoint(tempPoint, item.getBodyBounds().centerX(),
                item.getBodyBounds().centerY(), -item.getRotation());

        return item.getBodyBounds().contains(tempPoint.x, tempPoint.y);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClick(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Smooths edges and bitmap scaling for every sticker drawn.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        for (StickerItem item : bank) {
            if (item.getType() == StickerItem.TYPE_IMAGE) {
                ((ImageStickerItem) item).draw(canvas);
            } else if (item.getType() == StickerItem.TYPE_TEXT) {
                ((TextStickerItem) item).draw(canvas);
            }
        }
    }

    /**
     * Empties the list and redraws; the field selectedSticker is left as it was.
     */
    public void clear() {
        bank.clear();
        invalidate();
    }
}
