/*
 * Oval selection spanned by a drag: the press fixes both corners at the touch point, later events
 * move only the end corner, and the oval is inscribed in the box between the two corners. drawPath
 * previews the outline until completion, and draw rebuilds the same oval before clipping to its
 * inside or outside.
 */
package com.brivaza.imageeditor.modules.cutout;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

public class OvalCutout extends CutoutImpl {
    private Path mPath = new Path();
    private Location mStartLocation;
    private Location mEndLocation;
    private RectF mRectF = new RectF();

    @Override
    public void drawPath(Canvas canvas) {
        if (!mIsCompleted) {
            // Rebuilt on every preview so the outline follows the moving end corner.
            mRectF.set(mStartLocation.x, mStartLocation.y, mEndLocation.x, mEndLocation.y);
            mPath.reset();
            mPath.addOval(mRectF, Path.Direction.CCW);
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public int getMode() {
        return CutoutView.MODE_OVAL;
    }

    @Override
    public void dispatchTouch(MotionEvent event, int mode) {
        if (isCompleted()) throw new RuntimeException("count is completed");
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            mEndLocation.updateLocation(event.getX(), event.getY());
        } else {
            // Two separate objects, because the end corner is then updated in place on every later
            // event.
            mStartLocation = new Location(event.getX(), event.getY());
            mEndLocation = new Location(event.getX(), event.getY());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Needs a prior press, since both corners stay null until ACTION_DOWN.
        mRectF.set(mStartLocation.x, mStartLocation.y, mEndLocation.x, mEndLocation.y);
        mPath.reset();
        mPath.addOval(mRectF, Path.Direction.CCW);
        // Before completion, draw only refreshes the path and leaves the canvas unclipped.
        if (mIsCompleted) {
            if (mClipInner) {
                canvas.clipPath(mPath);
            } else {
                canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            }
        }
    }
}
