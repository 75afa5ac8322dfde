/*
 * Rectangle selection by drag: the press sets both corners, and later events move the current
 * corner and rebuild mPath as the box between the two corners. drawPath strokes that box until
 * completion, then draw clips to its inside or outside.
 */
package com.brivaza.imageeditor.modules.cutout;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

public class RectCutout extends CutoutImpl {
    private Location mCurrentLocation;
    private Location mStartLocation;

    Path mPath = new Path();

    private RectF mBitmapRectF = new RectF();

    @Override
    public void drawPath(Canvas canvas) {
        if (!mIsCompleted) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public int getMode() {
        return CutoutView.MODE_RECT;
    }

    @Override
    public void dispatchTouch(MotionEvent event, int mode) {
        if (isCompleted()) throw new RuntimeException("count is completed");
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            mCurrentLocation.updateLocation(event.getX(), event.getY());
            // The corners are sorted so any drag direction works. Example: a start at (300, 200)
            // and a finger at (100, 500) give left 100, top 200, right 300, bottom 500.
            float leftF = Math.min(mStartLocation.x, mCurrentLocation.x);
            float rightF = Math.max(mStartLocation.x, mCurrentLocation.x);
            float topF = Math.min(mStartLocation.y, mCurrentLocation.y);
            float bottomF = Math.max(mStartLocation.y, mCurrentLocation.y);
            mBitmapRectF.set(leftF, topF, rightF, bottomF);
            mPath.reset();
            mPath.addRect(mBitmapRectF, Path.Direction.CCW);
        } else {
            // A press does not rebuild mPath, so the preview keeps the previous rectangle until
            // the first move.
            mCurrentLocation = new Location(event.getX(), event.getY());
            mStartLocation = new Location(event.getX(), event.getY());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the finished rectangle clips; before that, the outline comes from drawPath alone.
        if (mIsCompleted) {
            if (mClipInner) {
                canvas.clipPath(mPath);
            } else {
                canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            }
        }
    }
}
