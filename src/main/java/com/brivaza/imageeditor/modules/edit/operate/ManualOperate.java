/*
 * Renders a cutout result: marks the cutout chain completed, then draws the input stretched into a
 * stored rectangle with the chain's own drawing on top, on a canvas scaled so that rectangle's
 * coordinates land on the output's pixels.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brivaza.imageeditor.modules.cutout.CutoutChain;

public class ManualOperate implements Operate {

    private CutoutChain mCutoutChain;
    private Rect mRectF;

    public ManualOperate(CutoutChain cutoutChain, Rect rectF) {
        this.mCutoutChain = cutoutChain;
        this.mRectF = rectF;
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        //抠图认为已完成
        mCutoutChain.setCompleted(true);

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float scale = (mRectF.right - mRectF.left) * 1.0f / bitmap.getWidth();

        canvas.save();
        // With rect (0,100,500,600) and a 1000-wide bitmap, scale is 0.5, so the canvas doubles
        // and the translate below moves y 100 to 0.
        canvas.scale(1 / scale, 1 / scale, 0, 0);

        if (mRectF.left == 0) {
            canvas.translate(0, -mRectF.top);
        }

        if (mRectF.top == 0) {
            canvas.translate(-mRectF.left, 0);
        }

        canvas.drawBitmap(bitmap, null, mRectF, null);

        if (mCutoutChain != null) {
            mCutoutChain.draw(canvas);
        }
        canvas.restore();
        return result;
    }
}
