/*
 * Stand-in for DragFloatActionButton (com.github.barnettwong:DragFloatActionButton), which no
 * registry serves: an ImageView that a finger drags within its parent. A touch that does not move
 * past the touch slop is a click.
 */
package com.barnettwong.dragfloatactionbuttonlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class DragFloatActionButton extends ImageView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                dragging |= Math.hypot(dx, dy) > touchSlop;
                if (dragging) {
                    View parent = (View) getParent();
                    setTranslationX(clamp(startTranslationX + dx, -getLeft(), parent.getWidth() - getRight()));
                    setTranslationY(clamp(startTranslationY + dy, -getTop(), parent.getHeight() - getBottom()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                break;
        }
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
