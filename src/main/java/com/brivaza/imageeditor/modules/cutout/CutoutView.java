/*
 * Shows a bitmap scaled to fit and centred in the view, and hands touches that land on the image
 * to a CutoutChain together with the current selection mode, redrawing after each one. The fitted
 * rectangle is worked out lazily on the first draw after a bitmap is set, from the size saved in
 * onLayout, and the chain is created at that moment at view size. Touches are refused until that
 * rectangle exists, so a draw must happen before editing can start. back, forward, doCutout and
 * accepted touches report the chain's back/forward state to the listener. generate renders the
 * image and the chain's drawing into a new bitmap at the source bitmap's full resolution.
 */
package com.brivaza.imageeditor.modules.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class CutoutView extends View {

    public static final int MODE_CHAIN = -1;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_POLYGON = 1;
    public static final int MODE_RECT = 2;
    public static final int MODE_OVAL = 3;

    /**
     * The magnifier oval's bounds are RADIUS * 2 = 400 px square.
     */
    private static final int RADIUS = 200;
    /**
     * The magnifier shader samples a copy of the bitmap enlarged this many times in each
     * dimension.
     */
    private static final int FACTOR = 3;

    private int mode = MODE_NORMAL;
    /**
     * Null until the first draw after setBitmap, which sets it back to null.
     */
    private CutoutChain mCutoutChain;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    /**
     * Last touch position in view coordinates; it is stored even when the touch is refused.
     */
    private float mCurrentX;
    private float mCurrentY;

    private Bitmap mBitmap;
    private ShapeDrawable drawable;
    private Matrix matrix = new Matrix();
    private Paint mIndicatorPaint;

    /**
     * Displayed size of the image in view pixels.
     */
    private int mRealWidth;
    private int mRealHeight;
    /**
     * Integer placement of the fitted image inside the view; null until the first draw after a
     * bitmap is set.
     */
    private Rect mRectF;

    private OnStatuChangeListener mOnStatuChangeListener;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Saved here because calculateRange reads them, and that runs from onDraw, after layout.
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
    }

    public CutoutView(Context context) {
        super(context);
        init(context);
    }

    public CutoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Example: a 2000x1000 bitmap (ratio 2.0) in a 1080x1920 view (ratio 0.5625) is wider, so it
     * gets width 1080, height 540, top (1920 - 540) / 2 = 690 and rect (0, 690, 1080, 1230).
     */
    private void calculateRange() {
        if (mBitmap == null) return;
        float bitmapRatio = mBitmap.getWidth() * 1.0f / mBitmap.getHeight();
        float viewRatio = mMeasuredWidth * 1.0f / mMeasuredHeight;
        mRectF = new Rect();
        if (bitmapRatio > viewRatio) {
            mRealWidth = mMeasuredWidth;
            mRealHeight = (int) (mRealWidth / bitmapRatio);
            int top = (mMeasuredHeight - mRealHeight) / 2;
            mRectF.set(0, top, mRealWidth, top + mRealHeight);
        } else if (bitmapRatio < viewRatio) {
            mRealHeight = mMeasuredHeight;
            mRealWidth = (int) (mRealHeight * bitmapRatio);
            int start = (mMeasuredWidth - mRealWidth) / 2;
            mRectF.set(start, 0, start + mRealWidth, mRealHeight);
        } else {
            mRealWidth = Math.min(mMeasuredWidth, mMeasuredHeight);
            mRealHeight = Math.min(mMeasuredWidth, mMeasuredHeight);
            mRectF.set(0, 0, mMeasuredWidth, mMeasuredHeight);
        }
        // Only the first call creates a chain, so recomputing the range keeps the current
        // selection and its history.
        if (mCutoutChain == null) {
            mCutoutChain = new CutoutChain(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private void init(Context context) {
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setDither(true);
        mIndicatorPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        // Done at draw time because a bitmap can be set before the view has a measured size.
        if (mRectF == null) {
            calculateRange();
        }
        // A null source rectangle draws the whole bitmap, scaled into the fitted area.
        canvas.drawBitmap(mBitmap, null, mRectF, null);
        if (mCutoutChain != null) mCutoutChain.draw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCurrentX = event.getX();
        mCurrentY = event.getY();
        // Until the first draw has run, every touch is refused.
        if (mRectF == null) return false;
        // A press that starts off the image returns false, so the view gets no more events of that
        // gesture; moves that stray outside are dropped one at a time.
        if (mCurrentX < mRectF.left || mCurrentX > mRectF.right) return false;
        if (mCurrentY < mRectF.top || mCurrentY > mRectF.bottom) return false;
        if (mCutoutChain != null) {
            // The chain receives the raw event in view coordinates plus the mode set by setMode.
            mCutoutChain.dispatchTouch(event, mode);
            invalidate();
        }
        mOnStatuChangeListener.canBackAndForward(mCutoutChain.canBack(), mCutoutChain.canForward());
        return true;
    }

    /**
     * factor is displayed width over bitmap width, and scaling by 1/factor maps view pixels back
     * to bitmap pixels. Example: a 2000-wide bitmap shown 1080 wide at top 690 gives factor 0.54,
     * a scale of about 1.85 and translate(0, -690), so view row 690 lands on bitmap row 0.
     */
    public Bitmap generate() {
        mCutoutChain.setCompleted(true);
        Bitmap generateBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(generateBitmap);
        float factor = (mRectF.right - mRectF.left) * 1.0f / mBitmap.getWidth();
        canvas.save();
        canvas.scale(1 / factor, 1 / factor, 0, 0);
        // A rectangle touching the left edge is letterboxed vertically, so only the top offset is
        // removed; with equal ratios both offsets are zero.
        if (mRectF.left == 0) {
            canvas.translate(0, -mRectF.top);
        }
        if (mRectF.top == 0) {
            canvas.translate(-mRectF.left, 0);
        }
        canvas.drawBitmap(mBitmap, null, mRectF, null);
        // The chain draws with the same transform, so a selection held in view coordinates lines
        // up with the full-size image.
        if (mCutoutChain != null) mCutoutChain.draw(canvas);
        canvas.restore();
        return generateBitmap;
    }

    private void magnifier() {
        // left
        if (mCurrentX < mRectF.left) return;
        // right
        if (mCurrentX > mRectF.right) return;
        // bottom
        if (mCurrentY > mRectF.bottom) return;
        // top
        if (mCurrentY < mRectF.top) return;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        matrix.postScale((RADIUS * 2) / (float) width,
                (RADIUS * 2) / (float) height);
        matrix.setTranslate(RADIUS - (mCurrentX - mRectF.left) * FACTOR, RADIUS - (mCurrentY - mRectF.top) * FACTOR);
        drawable.getPaint().getShader().setLocalMatrix(matrix);
        drawable.setBounds(0, 0, RADIUS * 2, RADIUS * 2);
    }

    /**
     * Expects one of the MODE_ constants; it applies from the next touch.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnStatuChangeListener(OnStatuChangeListener onStatuChangeListener) {
        mOnStatuChangeListener = onStatuChangeListener;
    }

    /**
     * Releases the chain but keeps it and the bitmap in place.
     */
    public void reset() {
        if (mCutoutChain != null) {
            mCutoutChain.release();
        }
    }

    public void back() {
        mCutoutChain.back();
        mOnStatuChangeListener.canBackAndForward(mCutoutChain.canBack(), mCutoutChain.canForward());
        invalidate();
    }

    public void forward() {
        mCutoutChain.forward();
        mOnStatuChangeListener.canBackAndForward(mCutoutChain.canBack(), mCutoutChain.canForward());
        invalidate();
    }

    public void setPaintColor(int color) {
        if (mCutoutChain != null) mCutoutChain.setPaintColor(color);
    }

    public CutoutChain getCutoutChain() {
        return mCutoutChain;
    }

    public void setPaintMode(boolean isClipInner) {
        if (mCutoutChain != null) mCutoutChain.setClipInner(isClipInner);
    }

    /**
     * Marks the selection complete without producing a bitmap, then reports state and redraws.
     */
    public void doCutout() {
        mCutoutChain.setCompleted(true);
        mOnStatuChangeListener.canBackAndForward(mCutoutChain.canBack(), mCutoutChain.canForward());

        invalidate();
    }

    public Rect getRectF() {
        return mRectF;
    }

    /**
     * Drops the chain, which discards every earlier selection and its undo history; the next draw
     * makes a new one at the view's size, which a bitmap arriving before layout doesn't know yet.
     */
    public void setBitmap(Bitmap bitmap) {
        mCutoutChain = null;
        mBitmap = bitmap;
        // The enlarged copy costs memory: a 2000x1000 bitmap becomes 6000x3000.
        BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth() * FACTOR, mBitmap.getHeight() * FACTOR, true), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setShader(shader);
        drawable.setBounds(0, 0, RADIUS * 2, RADIUS * 2);
        // Forces the next draw to refit the new bitmap.
        mRectF = null;
        invalidate();
    }


    public void clearCanvas() {
        reset();
        // With no bitmap, onDraw draws nothing.
        mBitmap = null;
        invalidate();
        mOnStatuChangeListener.canBackAndForward(mCutoutChain.canBack(), mCutoutChain.canForward());
    }

    /**
     * Receives whether stepping back and stepping forward are currently possible.
     */
    public interface OnStatuChangeListener {
        void canBackAndForward(boolean canBack, boolean canForward);
    }

}
