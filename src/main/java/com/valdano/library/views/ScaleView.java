/*
 * Draws a horizontal ruler of maxScale + 1 ticks, spaced scaleMargin apart and centred in the
 * view, with both ends faded, a red middle tick and an indicator line. Touch drags feed the
 * Scroller through smoothScrollBy, and computeScroll scrolls the view to the Scroller's current
 * position. On each draw, drawCenterLine derives currentScale from the Scroller's final X and
 * reports changes to the listener. On release the final X is snapped to the nearest whole tick.
 * The Scroller's final X is the shared state: canScroll, the snap and resetScroll all read or set
 * it.
 */
package com.valdano.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.valdano.library.R;
import com.valdano.library.util.DisplayUtils;

public class ScaleView extends View {

    /**
     * Number of tick intervals: ticks run from 0 to maxScale, and maxScale / 2 is the middle tick.
     */
    private int maxScale;
    private int middleColor;
    private int scaleColor;
    /**
     * Pixel distance between neighbouring ticks, and the unit for turning scroll offsets into tick
     * counts.
     */
    private int scaleMargin;
    /**
     * X of the previous touch event, used to turn each move into a delta.
     */
    private int lastTouchX;
    private Paint scalePaint;
    private Paint middlePaint;
    private int centerX;
    private int measuredWidth;
    private int measuredHeight;
    private Context context;

    /**
     * Tick index under the indicator, kept within 0..maxScale. Only drawCenterLine updates it, so
     * it lags a move until the next draw.
     */
    private int currentScale;
    private int scrollX;

    private int startOffset = 0;
    protected Scroller scroller;
    private OnScaleChangeListener scaleListener;
    /**
     * Cleared on every touch event and set by resetScroll, so a reset acts once until the user
     * touches again.
     */
    private boolean resetDone;


    /**
     * Reads the styled attributes with defaults of 90 ticks, yellow indicator, black ticks and a
     * 10dp spacing, then builds the Scroller and both paints from them.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        maxScale = ta.getInt(R.styleable.ScaleView_max_scale, 90);
        middleColor = ta.getColor(R.styleable.ScaleView_middle_color, Color.YELLOW);
        scaleColor = ta.getColor(R.styleable.ScaleView_scale_color, Color.BLACK);
        scaleMargin = (int) ta.getDimension(R.styleable.ScaleView_scaleMargin, DisplayUtils.dp2px(10));

        scroller = new Scroller(getContext());

        scalePaint = new Paint();
        scalePaint.setAntiAlias(true);
        scalePaint.setDither(true);
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(DisplayUtils.dp2px(2));
        scalePaint.setColor(scaleColor);
        scalePaint.setStrokeCap(Paint.Cap.ROUND);

        middlePaint = new Paint();
        middlePaint.setAntiAlias(true);
        middlePaint.setColor(middleColor);
        middlePaint.setDither(true);
        middlePaint.setStrokeWidth(DisplayUtils.dp2px(4));
        middlePaint.setStrokeCap(Paint.Cap.ROUND);
    }


    /**
     * 保持渐变 渐变策略
     *
     * @param canvas 填充画布
     */
    private void drawScale(Canvas canvas) {
        // Places tick 0 so that the row is centred in the view. Example: width 1080, margin 30,
        // maxScale 90 gives 540 - 1350 = -810, so both ends lie off screen until scrolled into
        // view.
        final int startX = measuredWidth / 2 - scaleMargin * maxScale / 2;
        final int cy = measuredHeight / 2;

        for (int i = 0; i <= maxScale; i++) {
            int alpha = 0;
            // The first quarter of ticks fades in and the last quarter fades out. With maxScale
            // 90, maxScale / 4 is 22: tick 0 gets 1 / 22 * 255 = 11, tick 21 gets 255, tick 80
            // gets 11 / 22 * 255 = 127 and tick 90 gets 11.
            if (i < maxScale / 4) {
                alpha = (int) ((float) (i + 1) / (maxScale / 4) * 255f);
                scalePaint.setAlpha(alpha);
            } else if (i > maxScale * 3 / 4) {
                alpha = (int) ((float) (maxScale - i + 1) / (maxScale / 4) * 255f);
                scalePaint.setAlpha(alpha);
            } else {
                alpha = 255;
                scalePaint.setAlpha(alpha);
            }

            // The middle tick is red and taller (8dp against 5dp); the colour is set again on
            // every other tick so the red does not carry over, and the alpha after it, as setColor
            // resets it.
            if (i == maxScale / 2) {//标红
                scalePaint.setColor(Color.RED);
                canvas.drawLine(startX + i * scaleMargin, cy - DisplayUtils.dp2px(8), startX + i * scaleMargin, cy + DisplayUtils.dp2px(8), scalePaint);
            } else {
                scalePaint.setColor(scaleColor);
                scalePaint.setAlpha(alpha);
                canvas.drawLine(startX + i * scaleMargin, cy - DisplayUtils.dp2px(5), startX + i * scaleMargin, cy + DisplayUtils.dp2px(5), scalePaint);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While the Scroller is still running, move the view's scroll to its current position and
        // redraw; the redraw calls computeScroll again on the next frame, which keeps the
        // animation going.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawScale(canvas);

        drawCenterLine(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the size for drawing. Both draw methods use it, so nothing is positioned
        // correctly before the first measure.
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        centerX = measuredWidth / 2;
        startOffset = centerX - maxScale / 2 * scaleMargin;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchX = (int) event.getX();
        // Any touch re-arms resetScroll.
        resetDone = false;//可以reset

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops a running animation, so the drag starts from where the ruler
                // is rather than where it was heading.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastTouchX = touchX;
                return true;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which raises the scroll offset and
                // moves the indicator toward higher ticks. Each move starts a new scroll from the
                // previous final X, so the moves add up.
                int dx = lastTouchX - touchX;
                lastTouchX = touchX;
                if (canScroll(dx))
                    smoothScrollBy(dx, 0);

                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // currentScale is already clamped in drawCenterLine, so these checks only guard
                // its range before the snap.
                if (currentScale < 0) {
                    currentScale = 0;
                }
                if (currentScale > maxScale) {
                    currentScale = maxScale;
                }

                // Snaps to the exact offset of the current tick. Example: currentScale 50,
                // maxScale 90, margin 30 gives (50 - 45) * 30 = 150. setFinalX retargets the
                // running animation instead of starting a new one.
                int finalX = (currentScale - maxScale / 2) * scaleMargin;
                scroller.setFinalX(finalX);
                postInvalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 当前状态是否允许滑动
     */
    private boolean canScroll(int dx) {
        // At an end only moves back toward the inside are allowed. At tick 0, dx <= 0 is refused.
        // At maxScale, dx >= 0 is refused. Between the ends, any move passes.
        if (currentScale < maxScale / 2) {
            return !(currentScale <= 0 && dx <= 0);//true 可以scroll
        } else if (currentScale >= maxScale) {
            return !(dx >= 0);
        } else {
            return true;
        }
    }

    public void setOnScaleChangeListener(OnScaleChangeListener scaleChangeListener) {
        this.scaleListener = scaleChangeListener;
    }

    public interface OnScaleChangeListener {
        void onChange(int currentScale);
    }


    public ScaleView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * 画中心线
     */
    private void drawCenterLine(Canvas canvas) {
        int centerX = measuredWidth / 2;

        // The Scroller's final position, not its current one, decides the scale, so the value
        // reported to the listener jumps to the target while the animation is still running.
        scrollX = scroller.getFinalX();

        // Offset in whole ticks from the middle. Example: final X 155 and margin 30 give
        // rint(5.17) = 5, so tempScale is 45 + 5 = 50 for maxScale 90. rint rounds exact halves to
        // the even neighbour.
        int tickOffset = (int) Math.rint(scrollX * 1. / scaleMargin);

        int tempScale = Math.max(Math.min(maxScale / 2 + tickOffset, maxScale), 0);
        // currentScale follows the drag with or without a listener. The listener gets the signed
        // tick offset from the middle, not the clamped scale.
        if (currentScale != tempScale) {

            currentScale = tempScale;

            if (scaleListener != null) scaleListener.onChange(tickOffset);

        }


        final int cy = measuredHeight / 2;
        // Drawn at the final scroll offset plus half the width, so once the scroll settles the
        // line sits at the view's centre and the ticks slide under it.
        canvas.drawLine(scrollX + centerX, cy - DisplayUtils.dp2px(10), centerX + scrollX, cy + DisplayUtils.dp2px(10), middlePaint);
    }

    /**
     * 动画方式 移到终点
     */
    public void startScrollToX(float finalX) {
        // Animates from the current final X to the absolute offset finalX; offset 0 puts the
        // middle tick under the indicator.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), (int) (finalX - scroller.getFinalX()), 0);
    }

    /**
     * 动画方式滑动
     */
    public void smoothScrollBy(int x, int y) {
        // Starts from the final X rather than the current X, so calls made during an animation add
        // to its target instead of restarting from the visible position.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y);
    }

    /**
     * 回到中心刻度
     */
    public void resetScroll() {
        // Setting the final X to 0 puts the middle tick under the indicator; repeated calls do
        // nothing until the next touch event.
        if (!resetDone) {
            scroller.setFinalX(0); //移动到0 居中
            postInvalidate();
        }
        resetDone = true;
    }

}
