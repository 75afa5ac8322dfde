/*
 * Freehand selection: each press starts a new path at the touch point, and every later event
 * extends it with a straight segment, so a drag traces a polyline. Until the selection is
 * complete, drawPath strokes the trace with mPaint. Once it is complete, draw closes the path and
 * clips the canvas to its inside, or to everything outside it when mClipInner is false.
 */
package com.brivaza.imageeditor.modules.cutout;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.MotionEvent;

public class NormalCutout extends CutoutImpl {

    private Path mBasePath = new Path();

    @Override
    public void drawPath(Canvas canvas) {
        if (!mIsCompleted) {
            canvas.drawPath(mBasePath, mPaint);
        }
    }

    @Override
    public int getMode() {
        return CutoutView.MODE_NORMAL;
    }

    @Override
    public void dispatchTouch(MotionEvent event, int mode) {
        if (isCompleted()) throw new RuntimeException("count is completed");
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            mBasePath.lineTo(event.getX(), event.getY());
        } else {
            // A new press throws away the previous trace, so only the last stroke counts.
            mBasePath.reset();
            mBasePath.moveTo(event.getX(), event.getY());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIsCompleted) {
            mBasePath.close();
            if (mClipInner) {
                canvas.clipPath(mBasePath);
            } else {
                canvas.clipPath(mBasePath, Region.Op.DIFFERENCE);
            }
        }
    }
}
