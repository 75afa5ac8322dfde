/*
 * Shows a colour swatch as a rounded rectangle with a thin border. The colour comes from the
 * view's background. The first draw that finds a ColorDrawable copies its colour into the fill
 * paint and removes the background, so only the rounded shape shows. onMeasure sizes the rectangle
 * to the whole view, and setBorderColor changes only the stroke paint.
 */
package com.brivaza.imageeditor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valdano.library.util.DisplayUtils;

public class ColorView extends View {

    private Paint fillPaint;
    private Paint borderPaint;
    private int width;
    private int height;
    private int borderColor = Color.GRAY;
    /**
     * Corner radius in pixels, converted from 3 dp.
     */
    private int radius = DisplayUtils.dp2px(3);
    private RectF rect;

    public ColorView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(DisplayUtils.dp2px(1));
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable bg = getBackground();
        // Moving the colour into the paint and clearing the background keeps the square background
        // from showing behind the rounded corners. Later draws find no ColorDrawable and keep the
        // stored fill colour until a new colour background is set.
        if (bg instanceof ColorDrawable){
            int color = ((ColorDrawable) bg).getColor();
            fillPaint.setColor(color);
            setBackgroundDrawable(null);
        }
        // Fill first, then border, so the stroke lies on top. rect comes from onMeasure, which
        // must have run before this draw.
        canvas.drawRoundRect(rect,radius, radius, fillPaint);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        rect = new RectF(0, 0, width, height);
    }

    /**
     * There is no invalidate here, so the new colour shows on the next redraw.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
    }
}
