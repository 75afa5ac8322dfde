package com.brivaza.imageeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Shows a bitmap fit-centred and applies brightness, saturation and a hue turn through one
 * combined ColorMatrix on the paint.
 */
public class IncreaseView extends View {

    /**
     * These hold the converted values, not the raw inputs passed to the setters.
     */
    private float brightness = 1;
    private float saturation = 1;
    private float hue = 0;

    private Paint paint;
    private ColorMatrix brightnessMatrix;
    private ColorMatrix saturationMatrix;
    private ColorMatrix hueMatrix;
    private ColorMatrix combinedMatrix;

    private Rect drawRect;
    private int viewWidth,viewHeight;
    private int drawWidth,drawHeight;
    private Bitmap bitmap;

    public IncreaseView(Context context) {
        super(context);
        initMatrices(context);
    }

    private void initMatrices(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        //亮度矩阵
        brightnessMatrix = new ColorMatrix();
        //饱和度矩阵
        saturationMatrix = new ColorMatrix();
        // 对比度矩阵
        hueMatrix = new ColorMatrix();

        //初始化综合变化矩阵
        combinedMatrix  = new ColorMatrix();
    }

    public IncreaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMatrices(context);
    }

    public IncreaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMatrices(context);
    }

    public float getBrightness_value(){
        return brightness;
    }

    public float getHue_value(){
        return hue;
    }

    public float getSaturation_value(){
        return saturation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is computed on the first draw after each setBitmap or layout. While bitmap is
        // null it stays null and is retried on each draw.
        if (drawRect == null){
            computeDrawRect();
        }
        if (bitmap != null){
            canvas.drawBitmap(bitmap, null,drawRect,paint);
        }
    }

    private void computeDrawRect() {
        if (bitmap == null){
            return;
        }
        // Fit-centre example: a 400×200 bitmap (ratio 2) in a 300×300 view (ratio 1) is wider, so
        // it is drawn 300×150 starting at top 75.
        float bitmapRatio = bitmap.getWidth()*1f/bitmap.getHeight();
        float viewRatio = viewWidth*1f/viewHeight;
        drawRect = new Rect();
        if (bitmapRatio > viewRatio){
            //图片比View宽
            drawWidth = viewWidth;
            drawHeight = (int) (drawWidth/bitmapRatio);
            int top = (viewHeight-drawHeight)/2;
            drawRect.set(0,top,drawWidth,top+drawHeight);
        }else if (bitmapRatio < viewRatio){
            drawHeight = viewHeight;
            drawWidth = (int) (drawHeight*bitmapRatio);
            int left = (viewWidth-drawWidth)/2;
            drawRect.set(left,0,left+drawWidth,drawHeight);
        }else {
            //长宽比相同
            drawWidth = Math.min(viewWidth,viewHeight);
            drawHeight = Math.min(viewWidth,viewHeight);
            // Equal ratios fill the whole view.
            drawRect.set(0,0,viewWidth,viewHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The sizes come from layout, so computeDrawRect is only meaningful after the first
        // layout.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // A new size fits the bitmap again on the next draw.
        drawRect = null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap (cropped or rotated since) is fitted again on the next draw.
        drawRect = null;
        invalidate();
    }

    public void setBrightness_value(float brightness_value) {
        // The input is divided by 127: 127 gives scale 1 (unchanged), 254 doubles the RGB, and 0
        // gives black. Alpha is kept.
        this.brightness = brightness_value/127;
        brightnessMatrix.setScale(this.brightness,this.brightness,this.brightness,1);
        // Every setter rebuilds the combined matrix in the order brightness, saturation, hue,
        // so the two untouched settings keep their last values.
        combinedMatrix.reset();
        combinedMatrix.postConcat(brightnessMatrix);
        combinedMatrix.postConcat(saturationMatrix);
        combinedMatrix.postConcat(hueMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
        invalidate();
    }

    public void setHue_value(float hue_value) {
        // Input 127 maps to 0 degrees. Inputs 0..255 map to about -89.6..90.4 degrees.
        this.hue = (hue_value-127f)/255*180;
        // The "tone" bar turns the hue about all three colour axes. setRotate resets its matrix,
        // so the turns about green and blue are concatenated onto the one about red.
        hueMatrix.setRotate(0,hue);
        ColorMatrix axisMatrix = new ColorMatrix();
        axisMatrix.setRotate(1,hue);
        hueMatrix.postConcat(axisMatrix);
        axisMatrix.setRotate(2,hue);
        hueMatrix.postConcat(axisMatrix);
        combinedMatrix.reset();
        combinedMatrix.postConcat(brightnessMatrix);
        combinedMatrix.postConcat(saturationMatrix);
        combinedMatrix.postConcat(hueMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
        invalidate();
    }

    public void setSaturation_value(float saturation_value) {
        // 127 gives saturation 1 (unchanged), and 0 gives greyscale.
        this.saturation = saturation_value/127;
        saturationMatrix.setSaturation(saturation);
        combinedMatrix.reset();
        combinedMatrix.postConcat(brightnessMatrix);
        combinedMatrix.postConcat(saturationMatrix);
        combinedMatrix.postConcat(hueMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));

        invalidate();
    }

    /**
     * Draws the given bitmap at its own size through the current paint. The filter applies at full
     * resolution, not view size, into a new ARGB_8888 bitmap.
     */
    public Bitmap applyFilter(Bitmap bitmap){
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(bitmap,0,0,paint);
        canvas.save();
        return finalBitmap;
    }
}
