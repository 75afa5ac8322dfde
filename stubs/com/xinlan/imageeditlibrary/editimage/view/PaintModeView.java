/*
 * Stand-in for the image-edit library's brush preview, which no registry serves: a dot of the
 * pen's colour and width in the middle of the view.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PaintModeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;

    public PaintModeView(Context context) {
        this(context, null);
    }

    public PaintModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setPaintStrokeColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPaintStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public float getStokenWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidth / 2f, paint);
    }
}
