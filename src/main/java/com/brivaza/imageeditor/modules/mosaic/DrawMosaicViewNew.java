/*
 * Shows a base bitmap fitted and centred in the view, turns touch strokes inside that area into
 * paths, and renders them through a MosaicChain layered over the base. Set-up order matters:
 * setMosaicBackgroundResource resets everything and records the image size, then setMosaicResource
 * or setEraser queue the effect that the next stroke starts. onLayout computes mImageRect, which
 * touch filtering, drawing and both export methods read. Undo and redo go straight to the chain,
 * and the listener learns whether each is possible after a finger lifts and after reset.
 */
package com.brivaza.imageeditor.modules.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义view 进行马赛克/橡皮擦等 操作
 *
 */
public class DrawMosaicViewNew extends ViewGroup  {
    public static final String TAG = "MosaicView";
    /**
     * Default brush width in dp, converted to pixels by dp2px.
     */
    private final static int PATH_WIDTH = 30;//dp unit  手绘线

    private Context mContext;
    private Bitmap bmBaseLayer;
    private Bitmap bmMosaicLayer;
    private Bitmap bmCoverLayer;
    private Paint mPaint;

    private int mImageWidth,mImageHeight;
    private int mBrushWidth; // 手绘线宽
    private int mPadding;//图片的padding
    private static final int INNER_PADDING = 0;//dp unit

    /**
     * Area of the view where the base image is drawn, set by onLayout; it stays empty until an
     * image with a positive size has been laid out.
     */
    private Rect mImageRect;
    /**
     * Stroke being drawn now. ACTION_MOVE extends it in place, and the chain holds the same
     * object, so a redraw shows the longer line.
     */
    private MosaicPath touchPath;
    private OnStateChangeListener mOnStateChangeListener;
    //赛马克的一些状态  是否是橡皮或者马赛克等  的状态
    private MosaicUtil.MosaicType mMosaicType = MosaicUtil.MosaicType.MOSAIC;
    private MosaicChain mMosaicController;

    public DrawMosaicViewNew(Context context) {
        super(context);
        mContext = context;
        initDrawView();
    }

    public DrawMosaicViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initDrawView();
    }

    private void initDrawView() {
        mPadding = dp2px(INNER_PADDING);
        mBrushWidth = dp2px(PATH_WIDTH);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6f);
        mPaint.setColor(0xFF2A5CAA);
        mImageRect = new Rect();
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        setMosaicType(MosaicUtil.MosaicType.MOSAIC);
        // Renders this view in software rather than through hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        mMosaicController = new MosaicChain();
    }


    public interface OnStateChangeListener{
        void change(boolean canBack, boolean canForward);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    public void setMosaicBackgroundResource(Bitmap bitmap) {
        if (null == bitmap) return;

        //重置所有
        reset();
        this.mImageWidth = bitmap.getWidth();
        this.mImageHeight = bitmap.getHeight();

        bmBaseLayer = bitmap;
        requestLayout();
        invalidate();
    }

    public void setMosaicResource(Bitmap bitmap) {
        setMosaicType(MosaicUtil.MosaicType.MOSAIC);
        // The chain only queues this mosaic; it becomes an entry when the next stroke begins in
        // updatePath.
        this.mMosaicController.addMosic(new NormalMosaic(bitmap, MosaicUtil.MosaicType.MOSAIC));

        bmCoverLayer = getBitmap(bitmap);
        invalidate();
    }

    private Bitmap getBitmap(Bitmap bitmap) {
        // Uses the base image's size, so this must run after setMosaicBackgroundResource. Source
        // pixels beyond that size are cut off, and a smaller source leaves the rest transparent.
        Bitmap bitmap1 = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        canvas.drawBitmap(bitmap,0f,0f,null);
        canvas.save();
        return bitmap1;
    }

    public void setMosaicType(MosaicUtil.MosaicType mosaicType) {
        mMosaicType = mosaicType;
    }

    public void setEraser() {
        // Queued like a mosaic, so the eraser takes effect from the next stroke on.
        this.mMosaicController.addMosic(new EraserMosaic());
    }



    /**
     * Renders only the mosaic strokes at view size and then scales the image rect to the base
     * bitmap size. The base image itself is not included.
     */
    public Bitmap getCacheBitmap(){
        int w = this.getWidth();
        int h = this.getHeight();

        //创建木版
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
            //绘制保存层，并开始测量，这部分代码是为了写到另一张bitmap而已
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),canvas.getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        //绘制其它的自定义图案
        this.mMosaicController.draw(canvas);

        canvas.restoreToCount(saveCount);// 完成两层绘制叠加
        canvas.save();

        int bitW = bmBaseLayer.getWidth();
        int bitH = bmBaseLayer.getHeight();

        Matrix matrix = new Matrix();
        // Scales the image rect's pixels to base-image pixels. For example, a 1080x720 rect with a
        // 2160x1440 base gives factors 2 and 2, so the result is 2160x1440.
        matrix.postScale(bitW*1f/mImageRect.width(), bitH*1f/mImageRect.height());
        // Cuts mImageRect out of the view-sized rendering and scales it in one step, so strokes
        // outside the image area are dropped; this relies on onLayout having set a non-empty
        // mImageRect.
        Bitmap transform = Bitmap.createBitmap(bitmap, mImageRect.left, mImageRect.top, mImageRect.width(), mImageRect.height(), matrix, false);//创建合成图
        bitmap.recycle();
        return transform;
    }

    /**
     * Produces the base image with the mosaic layer's image rect drawn over it, both stretched to
     * the base bitmap's full size.
     */
    public Bitmap getMosaicBitmap() {
        int w = this.getWidth();
        int h = this.getHeight();

        //创建木版
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
            //绘制保存层，并开始测量，这部分代码是为了写到另一张bitmap而已
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),canvas.getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        //绘制其它的自定义图案
        this.mMosaicController.draw(canvas);

        canvas.restoreToCount(saveCount);// 完成两层绘制叠加
        canvas.save();

        int bitW = bmBaseLayer.getWidth();
        int bitH = bmBaseLayer.getHeight();
        // The result has the base image's own pixel size, whatever size it is shown at on screen.
        Bitmap mosicBitmap = Bitmap.createBitmap(bitW, bitH, Bitmap.Config.ARGB_8888);
        Canvas mosicCanvas = new Canvas(mosicBitmap);//创建结果bitmap的画布
        Matrix matrix = new Matrix();
        matrix.postScale(bitW*1f/mImageRect.width(), bitH*1f/mImageRect.height());
        Bitmap transform = Bitmap.createBitmap(bitmap, mImageRect.left, mImageRect.top, mImageRect.width(), mImageRect.height(), matrix, false);//创建合成图
        bitmap.recycle();

        Rect rect1 = new Rect();
        rect1.set(0, 0, bitW, bitH);//创建需要绘制的Rect

        // The base image goes first, then the scaled strokes over it in the same full-size rect,
        // so the strokes cover the image.
        mosicCanvas.drawBitmap(bmBaseLayer,null,rect1,null);//覆盖视图图片
        mosicCanvas.drawBitmap(transform,null,rect1,null);//覆盖视图图片

        mosicCanvas.save();
        return mosicBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(null != bmBaseLayer){//先将元bitmap绘制到bitmap
            // The base is drawn straight onto the view canvas, outside the layer saved below.
            canvas.drawBitmap(bmBaseLayer,null, mImageRect,null);
        }
        //绘制保存层，并开始测量，这部分代码是为了写到另一张bitmap而已
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),canvas.getHeight(), null,
            Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        //绘制其它的自定义图案
        this.mMosaicController.draw(canvas);

        // Restoring merges the layer the chain drew into back over the base, so blend modes used
        // inside the chain act on that layer only and not on the base image.
        canvas.restoreToCount(saveCount);// 完成两层绘制叠加
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipped until an image size is known; mImageRect then keeps its previous value. No child
        // views are positioned here.
        if (mImageWidth > 0 && mImageHeight > 0) {
            int w = r - l;//控件的宽度
            int h = b - t;//控件的高度
            int pw = mPadding * 2;
            float scaleOfWidth = (w - pw) / (float)mImageWidth;
            float scaleOfHeight = (h - pw) / (float)mImageHeight;
            // The smaller factor makes the whole image fit. Example: a 1080x1920 view with a
            // 2000x1000 image and no padding gives 0.54 and 1.92, so the scale is 0.54 and the
            // rect is 1080x540 with its top at 690.
            float scale = scaleOfWidth < scaleOfHeight ? scaleOfWidth : scaleOfHeight;
            int iw = (int) (scale * mImageWidth);
            int ih = (int) (scale * mImageHeight);
            // l and t are reused as offsets inside this view, to centre the rect.
            l = (w - iw) / 2;
            t = (h - ih) / 2;
            mImageRect.set(l, t, l + iw, t + ih);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children still get the event, but their result is ignored and true is returned, so this
        // view takes every gesture and all of its follow-up events.
        super.dispatchTouchEvent(event);
        onPathEvent(event.getAction(), (int)event.getX(), (int)event.getY());
        return true;
    }

    /**
     * 图片被操作的状态
     * @param action 触摸动作
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     */
    private void onPathEvent(int action, int x, int y) {
        // No strokes are taken before a base image has a size.
        if (mImageWidth <= 0 || mImageHeight <= 0)
            return;
        // Points outside the image area are dropped. A DOWN there starts no stroke, and a MOVE
        // there adds no segment, so the line jumps to the next point that is inside.
        if (x < mImageRect.left || x > mImageRect.right || y < mImageRect.top || y > mImageRect.bottom)
            return;
        if (action == MotionEvent.ACTION_DOWN) {
            touchPath = new MosaicPath();
            touchPath.drawPath = new Path();
            touchPath.drawPath.moveTo(x, y);
            // Width is stored per stroke, so setMosaicBrushWidth affects only later strokes.
            touchPath.paintWidth = mBrushWidth;
            // The chain drops anything undone, then either appends a queued mosaic as a new entry
            // with this path or adds the path to its current entry.
            this.mMosaicController.updatePath(touchPath);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (null != touchPath) {
                touchPath.drawPath.lineTo(x, y);
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP){
            // Undo/redo availability is reported once the finger lifts.
            mOnStateChangeListener.change(this.mMosaicController.canBack(), this.mMosaicController.canForward());
        }

    }

    public void back() {
        // The chain's result is ignored; the view redraws either way.
        this.mMosaicController.back();
        invalidate();
    }

    public void forward() {
        this.mMosaicController.forward();
        invalidate();
    }


    public boolean canBack(){
        return this.mMosaicController.canBack();
    }

    public boolean canForward() {
        return this.mMosaicController.canForward();
    }


    public boolean reset() {
        mImageWidth = mImageHeight = 0;
        if (bmCoverLayer != null) {
            bmCoverLayer.recycle();
            bmCoverLayer = null;
        }


        if (null != bmBaseLayer) {
            // Only the reference is dropped; this bitmap came from the caller and is not recycled
            // here.
            bmBaseLayer = null;
        }

        if (null != bmMosaicLayer) {
            bmMosaicLayer.recycle();
            bmMosaicLayer = null;
        }
        // After this the chain has no mosaic to reuse, so setMosaicResource or setEraser has to
        // queue one before the next stroke.
        this.mMosaicController.reset();
        if(null != mOnStateChangeListener){
            mOnStateChangeListener.change(this.mMosaicController.canBack(), this.mMosaicController.canForward());
        }
        return true;
    }

    /**
     * 获取 mosaic 的数量
     * @return mosaic 的数量
     */
    public int getMosaicCount() {
         return this.mMosaicController.getMosaicCount();
    }

    private int dp2px(int dp) {
        // Converts using the display density and rounds instead of truncating: 15 dp at density
        // 1.5 is 22.5, which becomes 23.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()));
    }

    public void setMosaicBrushWidth(int width) {
        // Takes dp, like PATH_WIDTH.
        mBrushWidth = dp2px(width);

    }
}
