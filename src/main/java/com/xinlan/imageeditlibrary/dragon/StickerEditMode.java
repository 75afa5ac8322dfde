/*
 * Burns MixView's stickers into the edited image. applyToCanvas draws every sticker, with controls
 * hidden, onto the given canvas through the given matrix. onImageSaved clears the stickers and
 * passes the finished bitmap to the listener. Image stickers take the matrix into their own
 * matrix. Text stickers are drawn under a canvas transform built from only the matrix's
 * translation and scale. setMixView and setBitmapListener must be called before either method is
 * used.
 */
package com.xinlan.imageeditlibrary.dragon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.mode.BaseEditMode;
import com.xinlan.imageeditlibrary.editimage.view.ImageStickerItem;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerItem;

public class StickerEditMode extends BaseEditMode {

    private MixView mixView;
    private OnBitmapReadyListener bitmapListener;


    public StickerEditMode(EditImageActivity editImageActivity) {
        super(editImageActivity);
    }

    /**
     * Uses only translation, truncated to whole pixels, and scale; any rotation or skew in the
     * matrix is dropped. A translation of 12.7 becomes 12. It saves the canvas, so each call must
     * be matched by a restore.
     */
    private void applyMatrix(Canvas canvas, Matrix matrix) {
        float[] m = new float[9];
        matrix.getValues(m);
        int transX = (int) m[Matrix.MTRANS_X];
        int transY = (int) m[Matrix.MTRANS_Y];
        float scaleX = m[Matrix.MSCALE_X];
        float scaleY = m[Matrix.MSCALE_Y];

        canvas.save();
        canvas.translate(transX, transY);//移动位置
        canvas.scale(scaleX, scaleY);
    }

    public void setMixView(MixView mixView) {
        this.mixView = mixView;
    }

    @Override
    public void onImageSaved(Bitmap resultBitmap) {
        // The stickers are cleared before the listener runs, so the listener sees an empty sticker
        // layer.
        mixView.clear(); //清除已有的贴图
        bitmapListener.onBitmapReady(resultBitmap);
    }


    public static interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap resultBitmap);
    }

    public void setBitmapListener(OnBitmapReadyListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    @Override
    public void applyToCanvas(Canvas canvas, Matrix dynamicMatrix) {
        // Tracks whether applyMatrix's save is still open, so that each save gets exactly one
        // restore.
        boolean matrixApplied = false;
        for (StickerItem item : mixView.getBank()) {
            item.setControlsVisible(false);
            if (item.getType() == StickerItem.TYPE_IMAGE) {
                ImageStickerItem entity = ((ImageStickerItem) item);
                // The image sticker carries dynamicMatrix in its own matrix, so the text stickers'
                // canvas transform is undone first.
                if (matrixApplied) {
                    canvas.restore();
                    matrixApplied = false;
                }
                // postConcat changes the sticker's own matrix, so every call adds dynamicMatrix
                // again.
                entity.matrix.postConcat(dynamicMatrix);
                entity.draw(canvas);
            } else if (item.getType() == StickerItem.TYPE_TEXT) {
                // Text stickers share one canvas transform. A text sticker applies it when it is
                // not in place; it is undone before an image sticker and after the loop.
                if (!matrixApplied) {
                    applyMatrix(canvas, dynamicMatrix); //应用matrix  dx,dy,scaleX,scaleY
                    matrixApplied = true;
                }
                ((TextStickerItem) item).drawContent(canvas);
            }
        }
        // Closes a transform left open by a trailing run of text stickers.
        if (matrixApplied) canvas.restore();
    }
}
