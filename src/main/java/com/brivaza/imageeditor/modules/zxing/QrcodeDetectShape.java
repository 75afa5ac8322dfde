/*
 * Draws a framed marker in one of six outline shapes onto a canvas: an outer ring and a separate
 * inner block, each chosen by its own type code. draw() works inside an offscreen layer. It fills
 * the outer shape, erases its middle with a CLEAR transfer mode to leave a band mDetectWidth wide,
 * fills the inner shape inset by twice that width, then composites the layer back. Each drawX
 * helper builds one outline from a bounding box, and pl chooses which corners of the asymmetric
 * outlines are rounded. The caller's Paint is recoloured and its transfer mode is set and reset
 * along the way.
 */
package com.brivaza.imageeditor.modules.zxing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class QrcodeDetectShape {
    /**
     * Type codes compared against outerType and innerType in draw(). A value outside 0 to 5 makes
     * that part draw nothing, because neither switch has a default branch.
     */
    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_OVAL = 1;
    public static final int SHAPE_ROUND_RECT = 2;
    public static final int SHAPE_OBLIQUE_RECT = 3;
    public static final int SHAPE_ANGEL_RECT = 4;
    public static final int SHAPE_PART_OVAL = 5;

    /**
     * The mask paint is built once, here. mMaskColor already holds its value because Java runs
     * field initializers before the constructor body, even though the field is declared further
     * down.
     */
    public QrcodeDetectShape(int outerType, int innerType){
        this.outerType = outerType;
        this.innerType = innerType;
        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(mMaskColor);
        mMaskPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 外部，内部形状
     */
    public int outerType;
    public int innerType;

    /**
     * 背景覆盖层颜色
     */
    private int mMaskColor = 0x80ffffff;

    /**
     * "背景覆盖层画笔"
     */
    private Paint mMaskPaint;

    /**
     * Draws one marker into the box from left to right and top to bottom. mDetectWidth is the band
     * width of the outer ring and also the gap before the inner block; pl is only passed on to the
     * oblique, angel and part-oval outlines. When changeQrColor is true the paint keeps the
     * caller's colour; otherwise it takes the outer and then the inner colour from
     * qrCodeConfig.mDetectOption. On return the paint has no transfer mode.
     */
    public void draw(Canvas canvas,Paint paint,QRCodeConfig qrCodeConfig, float mDetectWidth, float left, float top,float right, float bottom,int pl,boolean changeQrColor) {
        int canvasWidth = canvas.getWidth();
        QRCodeConfig.QRCodeOption qrCodeOption = qrCodeConfig.mQRCodeOption;

        // Circle size comes from the width alone. For left 10 and right 80, cx is 35, centerX is
        // 45 and radius is 35, while centerY uses the height, so a circle fills the box only when
        // the box is square.
        float cx = (right - left)/2;

        int centerX = (int) (cx + left);
        int centerY = (int) ((bottom - top) / 2 +top);

        int radius = (int) cx;

        // Radius of the inner circle, shrunk by the same two band widths that the other inner
        // shapes are inset by: radius 35 with mDetectWidth 5 gives 25. The int casts drop
        // fractions.
        int thickness = (int) (radius - mDetectWidth * 2);

        if (!changeQrColor){
            paint.setColor(qrCodeConfig.mDetectOption.detectOuterColor);
        }

        // The offscreen layer limits the CLEAR draws below to what this method paints, so the hole
        // shows whatever was already on the canvas; drawing straight onto the canvas would erase
        // that too. restoreToCount at the end composites the layer back.
        int sc = canvas.saveLayer(0,0,canvasWidth,canvas.getHeight(),null,Canvas.ALL_SAVE_FLAG);

        switch (outerType) {
            case SHAPE_RECT:
                // The half-transparent white mask is laid under the frame only when there is a
                // background bitmap or a non-white background colour. It lies in the same layer,
                // so the CLEAR step removes it from the hole as well.
                if (qrCodeOption.bgBitmap != null || qrCodeOption.bgColor != Color.WHITE){
                    drawRect(canvas,mMaskPaint,left, top, right, bottom);
                }
                drawRect(canvas, paint, left, top, right, bottom);

                // CLEAR wipes the shape inset by mDetectWidth, leaving a ring of that width. The
                // transfer mode must be reset right after, or the inner block drawn later would be
                // erased too.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                drawRect(canvas, paint, left + mDetectWidth, top + mDetectWidth, right - mDetectWidth, bottom - mDetectWidth);
                paint.setXfermode(null);
                break;
            case SHAPE_OVAL:{


                if (qrCodeOption.bgBitmap != null || qrCodeOption.bgColor != Color.WHITE){
                    drawOval(canvas,mMaskPaint,centerX,centerY,radius);
                }
                drawOval(canvas, paint, centerX, centerY, radius);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // The oval hole shrinks the radius by one band width instead of insetting a box.
                drawOval(canvas, paint, centerX, centerY, radius - mDetectWidth);
                paint.setXfermode(null);

                break;
            }

            case SHAPE_ROUND_RECT:

                if (qrCodeOption.bgBitmap != null || qrCodeOption.bgColor != Color.WHITE){
                    drawRoundRect(canvas,mMaskPaint,left, top, right, bottom);
                }
                drawRoundRect(canvas, paint, left, top, right, bottom);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                drawRoundRect(canvas, paint, left + mDetectWidth, top + mDetectWidth, right - mDetectWidth, bottom - mDetectWidth);
                paint.setXfermode(null);

                break;
            case SHAPE_OBLIQUE_RECT:

                if (qrCodeOption.bgBitmap != null || qrCodeOption.bgColor != Color.WHITE){
                    drawObliqueRoundRect(canvas,mMaskPaint,left, top, right, bottom,pl);
                }
                drawObliqueRoundRect(canvas, paint, left, top, right, bottom,pl);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                drawObliqueRoundRect(canvas, paint,  left + mDetectWidth, top + mDetectWidth, right - mDetectWidth, bottom - mDetectWidth,pl);
                paint.setXfermode(null);

                break;
            case SHAPE_ANGEL_RECT:

                if (qrCodeOption.bgBitmap != null || qrCodeOption.bgColor != Color.WHITE){
                    drawAngelRect(canvas,mMaskPaint,left, top, right, bottom,pl);
                }
                drawAngelRect(canvas, paint, left, top, right, bottom,pl);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                drawAngelRect(canvas, paint,  left + mDetectWidth, top + mDetectWidth, right - mDetectWidth, bottom - mDetectWidth,pl);
                paint.setXfermode(null);

                break;
            case SHAPE_PART_OVAL:

                if (qrCodeOption.bgBitmap != null || qrCodeOption.bgColor != Color.WHITE){
                    drawPartOval(canvas,mMaskPaint,left, top, right, bottom,pl);
                }
                drawPartOval(canvas, paint, left, top, right, bottom,pl);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                drawPartOval(canvas, paint,  left + mDetectWidth, top + mDetectWidth, right - mDetectWidth, bottom - mDetectWidth,pl);
                paint.setXfermode(null);

                break;
        }

        if (!changeQrColor){
            paint.setColor(qrCodeConfig.mDetectOption.detectInnerColor);
        }

        // Inset by two band widths so that one band width of empty space separates ring and block:
        // a box from 10 to 80 with mDetectWidth 5 becomes 20 to 70.
        left += mDetectWidth * 2;
        top += mDetectWidth * 2;
        right -= mDetectWidth * 2;
        bottom -= mDetectWidth * 2;

        switch (innerType) {
            case SHAPE_RECT:
                drawRect(canvas, paint, left, top, right, bottom);
                break;
            case SHAPE_OVAL: {
                // Unlike the other inner shapes, the circle ignores the inset box and reuses the
                // outer centre with radius thickness.
                drawOval(canvas, paint, centerX, centerY, thickness);
                break;
            }
            case SHAPE_ROUND_RECT:

                drawRoundRect(canvas, paint, left, top, right, bottom);
                break;
            case SHAPE_OBLIQUE_RECT:

                drawObliqueRoundRect(canvas, paint, left, top, right, bottom,pl);
                break;
            case SHAPE_ANGEL_RECT:

                drawAngelRect(canvas, paint, left, top, right, bottom,pl);
                break;
            case SHAPE_PART_OVAL:
                drawPartOval(canvas, paint, left, top, right, bottom,pl);
                break;
        }

        canvas.restoreToCount(sc);
    }

    public void drawRect(Canvas canvas,Paint paint,float left, float top, float right, float bottom){
        canvas.drawRect( left, top, right, bottom, paint);
    }

    public void drawOval(Canvas canvas,Paint paint,int centerX,int centerY,float radius){
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * Corner radius is one tenth of the box width, so a box 70 wide gets radius 7, and the smaller
     * inner shape gets proportionally smaller corners.
     */
    public void drawRoundRect(Canvas canvas,Paint paint,float left, float top, float right, float bottom){
        final float spacingH = (right - left) / 10;
        canvas.drawRoundRect(new RectF(left, top, right, bottom), spacingH, spacingH, paint);
    }

    /**
     * Rectangle with two opposite corners rounded, each arc of radius one tenth of the width. pl 0
     * rounds top-left and bottom-right; pl 1 or 2 rounds top-right and bottom-left; the other
     * corners stay square.
     */
    public void drawObliqueRoundRect(Canvas canvas,Paint paint,float left, float top, float right, float bottom,int pl){

        Path p = null;
        float spacingH;
        spacingH = (right - left) / 10;
        if (pl == 0){
            p=new Path();
            p.moveTo(left, top + spacingH);
            p.addArc(new RectF(left, top, left + spacingH * 2, top + spacingH * 2), 180, 90);
            p.lineTo(right, top);
            p.lineTo(right, bottom - spacingH);
            p.addArc(new RectF(right - spacingH * 2, bottom - spacingH * 2, right, bottom), 0, 90);

            p.lineTo(left, bottom);

            p.lineTo(left, top + spacingH);
        } else if (pl == 1 || pl == 2){
            p=new Path();
            p.moveTo(right - spacingH, top);
            p.addArc(new RectF(right - spacingH * 2, top, right, top + spacingH * 2), 270, 90);
            p.lineTo(right, top + spacingH);
            p.lineTo(right, bottom);
            p.lineTo(left + spacingH, bottom);
            p.addArc(new RectF(left, bottom - spacingH * 2, left + spacingH * 2, bottom), 90, 90);
            p.lineTo(left, top);
            p.lineTo(right - spacingH, top);
        }
        canvas.drawPath(p, paint);
    }

    /**
     * Rectangle with three corners rounded to one tenth of the width and one square corner chosen
     * by pl: bottom-right for 0, bottom-left for 1, top-right for 2. Any other pl leaves the path
     * empty and nothing is drawn.
     */
    public void drawAngelRect(Canvas canvas,Paint paint,float left, float top, float right, float bottom,int pl){

        Path angelRect;
        float spacingV = (right - left) / 10;
        angelRect = new Path();

        if (pl == 0){
            angelRect.moveTo(left, top + spacingV);
            // arcTo with forceMoveTo false joins each arc to the current point with a straight
            // line, so the outline stays one contour.
            angelRect.arcTo(new RectF(left, top, left + spacingV * 2, top + spacingV * 2), 180, 90, false);
            angelRect.lineTo(right - spacingV, top);
            angelRect.arcTo(new RectF(right - spacingV * 2, top, right, top + spacingV * 2), 270, 90, false);
            angelRect.lineTo(right, bottom);
            angelRect.lineTo(left + spacingV, bottom);
            angelRect.arcTo(new RectF(left, bottom - spacingV * 2, left + spacingV * 2, bottom), 90, 90, false);
            angelRect.lineTo(left, top + spacingV);
        } else if (pl == 1){
            angelRect.moveTo(left, top + spacingV);
            angelRect.arcTo(new RectF(left, top, left + spacingV * 2, top + spacingV * 2), 180, 90, false);
            angelRect.lineTo(right - spacingV, top);
            angelRect.arcTo(new RectF(right - spacingV * 2, top, right, top + spacingV * 2), 270, 90, false);
            angelRect.lineTo(right, bottom - spacingV);
            angelRect.arcTo(new RectF(right - spacingV * 2, bottom - spacingV * 2, right, bottom), 0, 90, false);
            angelRect.lineTo(left, bottom);
            angelRect.lineTo(left, top + spacingV);
        }else if (pl == 2){
            angelRect.moveTo(left, top + spacingV);
            angelRect.arcTo(new RectF(left, top, left + spacingV * 2, top + spacingV * 2), 180, 90, false);
            angelRect.lineTo(right, top);
            angelRect.lineTo(right, bottom - spacingV);
            angelRect.arcTo(new RectF(right - spacingV * 2, bottom - spacingV * 2, right, bottom), 0, 90, false);
            angelRect.lineTo(left + spacingV, bottom);
            angelRect.arcTo(new RectF(left, bottom - spacingV * 2, left + spacingV * 2, bottom), 90, 90, false);
            angelRect.lineTo(left, top + spacingV);
        }
        angelRect.close();
        canvas.drawPath(angelRect, paint);

    }


    /**
     * Rectangle with one corner replaced by a quarter of the ellipse inscribed in the box:
     * bottom-right for pl 0, bottom-left for 1, top-right for 2. Other values draw nothing.
     */
    public void drawPartOval(Canvas canvas,Paint paint,float left, float top, float right, float bottom,int pl){

        Path p;
        p = new Path();

        // Half the width is used both across and down to reach the arc ends, so the path assumes a
        // square box. For a 60 by 60 box at the origin, the pl 0 arc runs from (60, 30) to (30,
        // 60).
        float spacingV = (right-left)/2;

        if (pl == 0){
            p.moveTo(left, top);
            p.lineTo(right, top);
            p.lineTo(right, top + spacingV);
            p.arcTo(new RectF(left, top, right, bottom), 0.0F, 90.0F, false);
            p.lineTo(left, bottom);
            p.lineTo(left, top);
        }else if (pl == 1){

            p.moveTo(left, top);
            p.lineTo(right, top);
            p.lineTo(right, bottom);
            p.lineTo(right - spacingV, bottom);
            p.arcTo(new RectF(left, top, right, bottom), 90.0F, 90.0F, false);
            p.lineTo(left, top + spacingV);
            p.lineTo(left, top);

        }else if (pl == 2){

            p.moveTo(left, top);
            p.lineTo(left + spacingV, top);
            // The three-argument arcTo also joins the arc with a line instead of starting a new
            // contour.
            p.arcTo(new RectF(left, top, right, bottom), 270F, 90F);
            p.lineTo(right, top + spacingV);
            p.lineTo(right, bottom);
            p.lineTo(left, bottom);
            p.lineTo(left, top);
        }

        canvas.drawPath(p, paint);

    }

}
