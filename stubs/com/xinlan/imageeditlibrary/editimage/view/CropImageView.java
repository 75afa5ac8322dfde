/*
 * Stand-in for the image-edit library's crop frame, which no registry serves: a frame held inside
 * the shown bitmap, dragged by its inside to move and by its corners to resize, free or at a fixed
 * width/height ratio. getMatrix() gives back the matrix that setMatrix was handed.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    private static final float FREE = -1;

    private final RectF cropRect = new RectF();
    /** Where the bitmap is shown; the frame stays inside it. */
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private float ratio = FREE;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float touchSlop;
    private final float minSize;

    /** -1 moving the frame, 0..3 the corner dragged (left-top, right-top, right-bottom, left-bottom), -2 none. */
    private int dragging = -2;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 32 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
    }

    /** Sets the frame; it also bounds the frame from now on. */
    public void setCropRect(RectF rect) {
        bounds.set(rect);
        cropRect.set(rect);
        invalidate();
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    /** The matrix that maps the bitmap into this view. */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Bounds the frame by bitmapRect and sets it to the largest centred rectangle of the ratio
     * (width/height) inside, or to all of it for -1.
     */
    public void applyCropRatio(RectF bitmapRect, float ratio) {
        if (bitmapRect == null) {
            return;
        }
        this.ratio = ratio;
        bounds.set(bitmapRect);
        if (ratio <= 0) {
            cropRect.set(bounds);
        } else {
            float w = bounds.width();
            float h = w / ratio;
            if (h > bounds.height()) {
                h = bounds.height();
                w = h * ratio;
            }
            cropRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2,
                    bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = cornerAt(x, y);
                if (dragging == -2 && cropRect.contains(x, y)) {
                    dragging = -1;
                }
                lastX = x;
                lastY = y;
                return dragging != -2;
            case MotionEvent.ACTION_MOVE:
                if (dragging == -1) {
                    float dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, x - lastX));
                    float dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (dragging >= 0) {
                    dragCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -2;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int cornerAt(float x, float y) {
        float[] corners = corners();
        for (int i = 0; i < 4; i++) {
            if (Math.abs(corners[i * 2] - x) < touchSlop && Math.abs(corners[i * 2 + 1] - y) < touchSlop) {
                return i;
            }
        }
        return -2;
    }

    private float[] corners() {
        return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
    }

    /** Moves the dragged corner to (x, y) inside the bounds, the opposite corner staying put. */
    private void dragCorner(float x, float y) {
        float[] corners = corners();
        int opposite = (dragging + 2) % 4;
        float ax = corners[opposite * 2];
        float ay = corners[opposite * 2 + 1];
        float signX = dragging == 1 || dragging == 2 ? 1 : -1;
        float signY = dragging >= 2 ? 1 : -1;
        float maxW = signX > 0 ? bounds.right - ax : ax - bounds.left;
        float maxH = signY > 0 ? bounds.bottom - ay : ay - bounds.top;
        float w = Math.min(maxW, Math.max(minSize, (x - ax) * signX));
        float h = Math.min(maxH, Math.max(minSize, (y - ay) * signY));
        if (ratio > 0) {
            h = w / ratio;
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        cropRect.set(Math.min(ax, ax + w * signX), Math.min(ay, ay + h * signY),
                Math.max(ax, ax + w * signX), Math.max(ay, ay + h * signY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(bounds, Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(cropRect, framePaint);
        float[] corners = corners();
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(corners[i * 2], corners[i * 2 + 1], touchSlop / 3, framePaint);
        }
    }
}
