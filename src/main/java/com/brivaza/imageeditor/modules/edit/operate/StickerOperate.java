/*
 * Overlays a sticker layer on an image: the input and then the sticker are each stretched to the
 * input's full size on a new ARGB bitmap, so a sticker of another aspect ratio comes out
 * distorted; the input is not recycled.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

public class StickerOperate implements Operate {

    private Paint mPaint;
    private Bitmap stickerBitmap;

    public StickerOperate(Bitmap bitmap) {
        mPaint = new Paint();

        this.stickerBitmap = bitmap;

        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    public Bitmap operate(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newb);
        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, smoothing the
        // scaled sticker.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Rect superImposedRect = new Rect();
        superImposedRect.set(0, 0, w, h);
        canvas.drawBitmap(bitmap, null, superImposedRect, mPaint);
        canvas.drawBitmap(stickerBitmap, null, superImposedRect, mPaint);
        canvas.save();
        return newb;
    }
}
