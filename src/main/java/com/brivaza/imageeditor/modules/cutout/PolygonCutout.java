/*
 * Polygon selection built one edge per tap. The first press fixes the starting vertex; a drag
 * shows a rubber-band segment from the last vertex to the finger in movePath; each release commits
 * the finger position as a vertex of path. drawPath strokes the committed edges and the rubber
 * band until completion, and draw then clips to the polygon.
 */
package com.brivaza.imageeditor.modules.cutout;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.MotionEvent;

public class PolygonCutout extends CutoutImpl {
    Path path = new Path();
    Path movePath = new Path();
    Location lastLocation = null;

    @Override
    public void drawPath(Canvas canvas) {
        if (!mIsCompleted) {
            canvas.drawPath(path, mPaint);
            if (movePath != null) {
                canvas.drawPath(movePath, mPaint);
            }
        }
    }

    @Override
    public int getMode() {
        return CutoutView.MODE_POLYGON;
    }

    @Override
    public void dispatchTouch(MotionEvent event, int mode) {
        if (isCompleted()) throw new RuntimeException("count is completed");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the very first press returns early; later presses fall through to the move
                // case, so the rubber band appears straight away.
                if (lastLocation == null) {
                    lastLocation = new Location(event.getX(), event.getY());
                    path.moveTo(event.getX(), event.getY());
                    return;
                }
            case MotionEvent.ACTION_MOVE:
                // Reset each time so that only one provisional segment is shown.
                movePath.reset();
                movePath.moveTo(lastLocation.x, lastLocation.y);
                movePath.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The release point becomes the next vertex and the anchor for the next edge.
                path.lineTo(event.getX(), event.getY());
                lastLocation.updateLocation(event.getX(), event.getY());
                break;
            default:
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Needs at least one press, because lastLocation starts null; path already ends at that
        // point, so the segment has zero length. Clipping fills the path, which joins the last
        // vertex back to the first.
        path.lineTo(lastLocation.x, lastLocation.y);
        if (mIsCompleted) {
            if (mClipInner) {
                canvas.clipPath(path);
            } else {
                canvas.clipPath(path, Region.Op.DIFFERENCE);
            }
        }
    }
}
