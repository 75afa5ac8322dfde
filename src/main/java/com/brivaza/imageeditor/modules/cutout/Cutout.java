package com.brivaza.imageeditor.modules.cutout;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * One cut-out shape, drawn from touches; a chain of them makes the whole cut-out.
 */
public interface Cutout {
    void dispatchTouch(MotionEvent event, int mode);

    void draw(Canvas canvas);

    void drawPath(Canvas canvas);

    int getMode();

    boolean isCompleted();

    void setClipInner(boolean clipInner);

    void setCompleted(boolean isCompleted);

    void setPaintColor(int color);
}
