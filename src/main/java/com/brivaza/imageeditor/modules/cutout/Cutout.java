package com.brivaza.imageeditor.modules.cutout;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * One selection of the cut-out: it follows the touches, draws its outline while unfinished, and
 * clips the canvas to itself (or to what lies outside it) once completed.
 */
public interface Cutout {

	boolean isCompleted();

	void setCompleted(boolean isCompleted);

	void setClipInner(boolean clipInner);

	void setPaintColor(int color);

	int getMode();

	void dispatchTouch(MotionEvent event, int mode);

	void draw(Canvas canvas);

	void drawPath(Canvas canvas);
}
