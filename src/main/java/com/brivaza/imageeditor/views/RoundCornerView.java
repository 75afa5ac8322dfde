/*
 * Draws a bitmap clipped to a rounded rectangle inset from the view edges, and outlines it with a
 * thick border when selected. setBitmap and setSelected store their value and invalidate. With no
 * bitmap nothing is drawn, not even the border.
 */
package com.brivaza.imageeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valdano.library.util.DisplayUtils;

public class RoundCornerView extends View {

    private Paint maskPaint;
    private Paint borderPaint;

    /**
     * Corner radius of 6 dp and inset of 2 dp, both converted to pixels once when the view is
     * created.
     */
    private int cornerRadius = DisplayUtils.dp2px(6);
    private int inset = DisplayUtils.dp2px(2);

    private Context context;
    private Bitmap bitmap;

    private boolean selected;

    public RoundCornerView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils.dp2px(5));
        borderPaint.setColor(Color.parseColor("#F5C539"));
    }

    public RoundCornerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RoundCornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        RectF rf = new RectF(inset,inset,w-inset,h-inset);
        if (bitmap!=null){
            // An offscreen layer keeps the mask compositing apart from whatever is already on the
            // canvas.
            int saved = canvas.saveLayer(0,0, canvas.getWidth(), canvas.getHeight(),
                    maskPaint, Canvas.ALL_SAVE_FLAG);
            // The rounded rectangle acts as a mask. Only its alpha counts for SRC_IN, so any
            // opaque colour gives the same result.
            maskPaint.setColor(Color.GREEN);
            canvas.drawRoundRect(rf, cornerRadius,cornerRadius, maskPaint);
            // SRC_IN keeps the bitmap only where the mask was drawn, which cuts off the corners.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, null, rf, maskPaint);
            // Clearing the mode matters because the same paint draws the mask on the next frame,
            // which needs normal mode.
            maskPaint.setXfermode(null);
            // Composites the clipped bitmap back onto the view.
            canvas.restoreToCount(saved);
            // The border is drawn after the layer is restored, so SRC_IN does not clip it.
            if (selected){
                canvas.drawRoundRect(rf,cornerRadius,cornerRadius,borderPaint);
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
