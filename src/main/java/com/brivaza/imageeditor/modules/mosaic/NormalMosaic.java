/*
 * Draws one mosaic effect by using its strokes as a mask. The strokes are painted into a separate
 * layer, then the cover bitmap is drawn over them with SRC_IN so it shows only where a stroke was
 * painted. Undo and redo come from BaseMosaic, whose validIndex limits which strokes are painted.
 */
package com.brivaza.imageeditor.modules.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 普通的马赛克操作
 *
 */

public class NormalMosaic extends BaseMosaic {
    private Bitmap mCoverBitmap;
    MosaicUtil.MosaicType type;

    public NormalMosaic(Bitmap coverBitmap, MosaicUtil.MosaicType type) {
        mCoverBitmap = coverBitmap;
        this.type = type;

    }

    /**
     * 按比例计算图片在画布中居中绘制的区域
     *
     * @param origin 原图
     * @param canvas 目标画布
     * @return 绘制区域
     */
    public  Rect calculateRect(Bitmap origin, Canvas canvas) {
        int canvash = canvas.getHeight();
        int canvasw = canvas.getWidth();

        float width = origin.getWidth();
        float height = origin.getHeight();
        float wratio = canvasw / width; //宽度为横向时的缩放比例
        float hratio = canvash / height; //高度为横向时的缩放比例
        // The smaller factor makes the whole bitmap fit. Example: a 1000x500 bitmap on a 1080x1920
        // canvas gives 1.08 and 3.84, so the rect is 1080x540 with its top at 690.
        float ratio =  wratio < hratio? wratio: hratio;
        int w = (int)(width * ratio);
        int h = (int)(height * ratio);
        int l = (canvasw - w) / 2;
        int t = (canvash - h) / 2;

        Rect rect = new Rect();
        rect.set(l, t, l + w, t +h);
       return rect;

    }

    @Override
    public void draw(Canvas canvas) {
        if(!valid()){
            return;
        }

        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // 按各自的宽度绘制每一条有效的触摸路径
        for (int i = 0; i <= validIndex; i++) {
            MosaicPath mosicPath = touchPaths.get(i);
            Path path = mosicPath.drawPath;
            int width = mosicPath.paintWidth;
            // Each stroke keeps the width it was recorded with.
            paint.setStrokeWidth(width);
            canvas.drawPath(path, paint);
        }

        // Set only after the strokes, which must draw normally to form the mask. It is cleared
        // again below because the shared paint is reused for the next draw's strokes.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect rect = calculateRect(mCoverBitmap, canvas);
        canvas.drawBitmap(mCoverBitmap, null,rect, paint);

        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);// 完成两层绘制叠加
    }

    @Override
    public MosaicUtil.MosaicType getType() {
        return type;
    }

    @Override
    public void recycle() {
        super.recycle();
        // The cover bitmap passed to the constructor is recycled too and set to null.
        if(null != mCoverBitmap && !mCoverBitmap.isRecycled()){
            mCoverBitmap.recycle();
            mCoverBitmap = null;
        }
    }
}
