/*
 * Adjusts brightness, saturation and hue by folding three colour matrices into one paint filter at
 * construction, then redrawing each input through that filter onto a new same-size ARGB bitmap;
 * the input is neither changed nor recycled.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class IncreaseOperate implements Operate {
    private float mBrightness_value = 1.0f;
    private float mSaturation_value = 0.0f;
    private float mHue_value = 0;

    private ColorMatrix mBrightMatrix;
    private ColorMatrix mSaturationMatrix;
    private ColorMatrix mHueMatrix;
    private ColorMatrix mAllMatrix;
    private Paint mPaint;

    public IncreaseOperate(float brightness, float saturation, float hue) {
        this.mBrightness_value = brightness;
        this.mSaturation_value = saturation;
        this.mHue_value = hue;

        mBrightMatrix = new ColorMatrix();
        // Scales red, green and blue by the brightness factor with alpha kept: 1.2 turns a channel
        // of 200 into 240, and results past 255 clamp.
        mBrightMatrix.setScale(this.mBrightness_value, this.mBrightness_value, this.mBrightness_value, 1);

        mSaturationMatrix = new ColorMatrix();
        // 0 gives grayscale and 1 leaves colours unchanged.
        mSaturationMatrix.setSaturation(this.mSaturation_value);

        mHueMatrix = new ColorMatrix();
        // A rotation by this value in degrees about each colour axis in turn. setRotate resets its
        // matrix, so the turns about green and blue are concatenated onto the one about red.
        mHueMatrix.setRotate(0, this.mHue_value);
        ColorMatrix axisMatrix = new ColorMatrix();
        axisMatrix.setRotate(1, this.mHue_value);
        mHueMatrix.postConcat(axisMatrix);
        axisMatrix.setRotate(2, this.mHue_value);
        mHueMatrix.postConcat(axisMatrix);


        mAllMatrix = new ColorMatrix();
        // postConcat applies each later matrix after the earlier ones, so pixels are brightened,
        // then saturated, then hue-rotated.
        mAllMatrix.postConcat(mBrightMatrix);
        mAllMatrix.postConcat(mSaturationMatrix);
        mAllMatrix.postConcat(mHueMatrix);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        // Drawing through mPaint is what applies the combined matrix; the output keeps the input's
        // size.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        canvas.save();

        return result;
    }
}
