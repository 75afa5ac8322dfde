/*
 * Draws one aspect ratio choice as a rounded outline centred in the view. When the ratio is -1 it
 * instead draws an icon bitmap that fills the view. Both modes have a selected and a normal look.
 * setRatio and setSelected store their value and invalidate, and onDraw rebuilds the rectangle
 * from the canvas size on each draw.
 */
package com.brivaza.imageeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brivaza.imageeditor.R;

public class ClipView extends View {

    private Paint paint;
    private Context context;
    /**
     * Width divided by height of the outline; -1 selects the icon instead.
     */
    private float ratio = 1f;
    /**
     * Gap in pixels kept on every side.
     */
    private int padding = 5;
    private boolean selected;
    public ClipView(Context context) {
        super(context);
        initPaint(context);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context  = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        RectF rf;
        if (ratio != -1){
            float rw,rh;
            // A ratio of at least 1 fills the width and derives the height. In a 200 by 200 view
            // with padding 5, ratio 2 gives 190 by 95, placed from (5, 52.5) to (195, 147.5). A
            // smaller ratio fills the height instead, so 0.5 gives 95 by 190.
            if (ratio >= 1){
                //横屏 或正方形
                rw = w - padding*2;
                rh = rw / ratio;
            }else {
                //竖屏
                rh = h - padding*2;
                rw = rh * ratio;
            }
            rf = new RectF((w-rw)/2, (h-rh)/2, (w+rw)/2,(h+rh)/2);
            // The stroke colour differs between the selected and normal states; corners are
            // rounded by 10 px.
            if (selected){
                paint.setColor(Color.parseColor("#F5C539"));
            }else{
                paint.setColor(Color.parseColor("#cccccc"));
            }
            canvas.drawRoundRect(rf,10,10,paint);
        }else {
            // The icon is stretched into the view minus padding, with the selected or normal
            // drawable decoded on each draw.
            rf = new RectF(padding, padding, w-padding, h-padding);
            Bitmap bitmap;
            if (selected){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_clip_random_selected);
            }else {
                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_clip_random_normal);
            }
            canvas.drawBitmap(bitmap,null, rf,paint);
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
