/*
 * Stand-in for the image-edit library's paint view, which no registry serves: shows a bitmap
 * fitted in the view and lets the finger draw pen lines, arrows or eraser strokes over it, with
 * undo() and redo(). The strokes are kept in bitmap pixels, so getPaintBitmap() covers
 * exactly the bitmap.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomPaintView extends View {

    public static final int MODE_PEN = 0;
    public static final int MODE_ARROW = 1;
    public static final int MODE_ERASER = 2;

    /** Told when a stroke ends or a stroke is undone or redone. */
    public interface OnTouchUpListener {
        void onTouchUp();
    }

    private static class Stroke {
        final int mode;
        final int color;
        final float width;
        final Path path = new Path();
        float startX, startY, endX, endY;

        Stroke(int mode, int color, float width) {
            this.mode = mode;
            this.color = color;
            this.width = width;
        }
    }

    private Bitmap bitmap;
    private Bitmap strokeLayer;
    private final List<Stroke> paths = new ArrayList<>();
    private final List<Stroke> cachePaths = new ArrayList<>();
    private Stroke current;

    private int mode = MODE_PEN;
    private int lineColor = Color.RED;
    private int arrowColor = Color.RED;
    private float lineWidth = 10;
    private float eraserWidth = 20;
    private OnTouchUpListener touchUpListener;

    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CustomPaintView(Context context) {
        super(context);
    }

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        touchUpListener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        paths.clear();
        cachePaths.clear();
        strokeLayer = bitmap == null ? null
                : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setArrowColor(int color) {
        arrowColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setEraserWidth(int width) {
        eraserWidth = width;
    }

    public int getPathCount() {
        return paths.size();
    }

    public int getCachePathCount() {
        return cachePaths.size();
    }

    /** Undo: the last stroke goes to the redo cache. */
    public void undo() {
        if (!paths.isEmpty()) {
            cachePaths.add(paths.remove(paths.size() - 1));
            changed();
        }
    }

    /** Redo: the last undone stroke comes back. */
    public void redo() {
        if (!cachePaths.isEmpty()) {
            paths.add(cachePaths.remove(cachePaths.size() - 1));
            changed();
        }
    }

    private void changed() {
        renderStrokes();
        invalidate();
        if (touchUpListener != null) {
            touchUpListener.onTouchUp();
        }
    }

    /** The strokes alone, transparent elsewhere, at the bitmap's size. */
    public Bitmap getPaintBitmap() {
        renderStrokes();
        return strokeLayer.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void updateMatrix() {
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        viewMatrix.setScale(scale, scale);
        viewMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        viewMatrix.invert(inverse);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        updateMatrix();
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float scale = inverse.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = mode == MODE_ERASER ? new Stroke(mode, Color.TRANSPARENT, eraserWidth * scale)
                        : new Stroke(mode, mode == MODE_ARROW ? arrowColor : lineColor, lineWidth * scale);
                current.startX = current.endX = p[0];
                current.startY = current.endY = p[1];
                current.path.moveTo(p[0], p[1]);
                paths.add(current);
                cachePaths.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                current.path.lineTo(p[0], p[1]);
                current.endX = p[0];
                current.endY = p[1];
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                changed();
                return true;
        }
        renderStrokes();
        invalidate();
        return true;
    }

    private void renderStrokes() {
        if (strokeLayer == null) {
            return;
        }
        strokeLayer.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(strokeLayer);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Stroke stroke : paths) {
            paint.setStrokeWidth(stroke.width);
            paint.setColor(stroke.color);
            paint.setXfermode(stroke.mode == MODE_ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            if (stroke.mode == MODE_ARROW) {
                canvas.drawPath(arrow(stroke), paint);
            } else {
                canvas.drawPath(stroke.path, paint);
            }
        }
    }

    /** A line from where the finger went down to where it is, with a head at its end. */
    private static Path arrow(Stroke stroke) {
        Path path = new Path();
        path.moveTo(stroke.startX, stroke.startY);
        path.lineTo(stroke.endX, stroke.endY);
        double angle = Math.atan2(stroke.endY - stroke.startY, stroke.endX - stroke.startX);
        float head = stroke.width * 3;
        for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
            path.moveTo(stroke.endX, stroke.endY);
            path.lineTo((float) (stroke.endX + head * Math.cos(angle + side)),
                    (float) (stroke.endY + head * Math.sin(angle + side)));
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, viewMatrix, bitmapPaint);
        canvas.drawBitmap(strokeLayer, viewMatrix, bitmapPaint);
    }
}
