/*
 * Renders a message as a styled QR code bitmap. ZXing's Encoder turns the message into a module
 * matrix, and createQRCode scales that matrix to a whole number of pixels per module and centres
 * it on a canvas. Drawing then runs in a fixed order: clear the canvas, set the module paint's
 * colour or gradient, paint the background colour or a cover-cropped image, draw every module in
 * the chosen style, then draw the logo image and logo text on top. Finder corner blocks go to the
 * configured detect shape, and the matrix is changed while drawing. The instance keeps one bitmap,
 * one canvas and its paints across calls.
 */
package com.brivaza.imageeditor.modules.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码
 */
public class QRCodeCreator {

    /**
     * Fill paint for dark modules. processPaint sets its colour or gradient shader on every call,
     * and initCanvas also uses it with CLEAR mode to wipe the reused bitmap.
     */
    private Paint mPaint;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mDetectPaint;
    private Paint mLogoPaint;
    private Paint mLogoImagePaint;
    private Paint mTransparentPaint;
    private Paint mDetectImagePaint;
    private Paint mMaskPaint;
    /**
     * Translucent white laid over light modules, and the next field is the translucent grey laid
     * under dark modules. Both are used only when a background image or a non-white background
     * colour is set, so modules stay readable over it.
     */
    private int mMaskBlankColor = 0x30FFFFFF;
    private int mMaskValueColor = 0x203E3E3E;

    /**
     * Every paint is built once here and reused by each createQRCode call; later code changes only
     * their colours, shaders, styles and text sizes.
     */
    public QRCodeCreator() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mDetectPaint = new Paint();
        mDetectPaint.setAntiAlias(true);

        mLogoPaint = new Paint();
        mLogoPaint.setStyle(Paint.Style.FILL);
        mLogoPaint.setAntiAlias(true);
        mLogoPaint.setFilterBitmap(true);

        mLogoImagePaint = new Paint();
        mLogoImagePaint.setAntiAlias(true);
        mLogoImagePaint.setFilterBitmap(true);
        mLogoImagePaint.setColor(Color.WHITE);

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);

        mDetectImagePaint = new Paint();
        mDetectImagePaint.setAntiAlias(true);
        mDetectImagePaint.setFilterBitmap(true);

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns null when encoding fails; otherwise returns this instance's own bitmap. A later call
     * of the same size clears and redraws that bitmap, and a call of another size recycles it, so
     * callers must copy a result they want to keep.
     */
    public Bitmap createQRCode(QRCodeConfig qrCodeConfig) {
        Map<EncodeHintType, Object> hintMap = new HashMap<>();
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        QRCode qrCode = null;
        try {
            // The QRCode matrix holds one byte per module, 1 for dark and 0 for light, with no
            // quiet zone added, so the margin comes only from padding and from centring.
            qrCode = Encoder.encode(qrCodeConfig.mQRCodeOption.msg, qrCodeConfig.mQRCodeOption.errorGrade, hintMap);
        } catch (WriterException e) {
            // A message the encoder can't take (too long for the error grade) gives no code.
            e.printStackTrace();
            return null;
        }
        float imgWidth = qrCodeConfig.mQRCodeOption.w;
        float imgHeight = qrCodeConfig.mQRCodeOption.h;

        ByteMatrix byteMatrix = qrCode.getMatrix();
        int srcWidth = byteMatrix.getWidth();
        int srcHeight = byteMatrix.getHeight();

        //首先求最大值
        imgWidth = Math.max(srcWidth, imgWidth);
        imgHeight = Math.max(srcHeight, imgHeight);
        float padding = qrCodeConfig.mQRCodeOption.padding *2;

        // The scale is the smaller of both axes, rounded down and at least 1. Example: w = h =
        // 500, padding 10 (20 in total) and a 25-module matrix give 480 / 25 = 19.2, so 19 px per
        // module; the code spans 475 px and left = top = (500 - 475) / 2 = 12.
        float widthScale = (imgWidth - padding)*1.0f / srcWidth;
        float heightScale = (imgHeight - padding)*1.0f / srcHeight;

        //取两种缩放可能的最小值
        float finalScale = (widthScale > heightScale) ? heightScale : widthScale;
        //缩放比例取整
        // Rounded down, so the code stays inside the padding, and at least 1, so it is drawn.
        finalScale = Math.max(1, (int) finalScale);

        //缩放后 居中 需要一个偏移量
        int left = (int) ((imgWidth - srcWidth * finalScale) / 2);
        int top = (int) ((imgHeight - srcHeight * finalScale) / 2);

        int canvasWidth = (int) imgWidth;
        int canvasHeight = (int) imgHeight;
        // Side of a finder corner block in modules. It becomes 7 when the cell at column 0, row 5
        // is dark, which holds for a standard finder pattern; otherwise it stays 5.
        int maxNormalRange = 5;
        // Must run before processPaint, because the gradients read the canvas size. The canvas
        // must also be cleared before the background is drawn.
        initCanvas(canvasWidth, canvasHeight, qrCodeConfig);
        //定位角矩形大小
        if (byteMatrix.get(0, 5) == 1) {
            maxNormalRange = 7;
        }
        //设置整体颜色 --- 渐变色
        processPaint(qrCodeConfig, mCanvas);

        //绘画背景
        drawBack(mCanvas, qrCodeConfig);
        //绘画二维码
        drawCode(mCanvas, qrCodeConfig, byteMatrix, maxNormalRange, left, top, srcWidth, srcHeight, finalScale);
        //绘画Logo
        drawLogo(mCanvas, qrCodeConfig);
        return mBitmap;
    }

    /**
     * 初始化画布，透明画布，重绘
     */
    private void initCanvas(int width, int height, QRCodeConfig qrCodeConfig) {
        // The bitmap and canvas are created on the first call and kept for the next calls.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        //配置宽高与位图宽高一样，则保持位图不变，只重绘
        if (width != mBitmap.getWidth() || height != mBitmap.getHeight()) {
            // A size change recycles the old bitmap, so a bitmap returned by an earlier call can
            // no longer be drawn.
            mBitmap.recycle();
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        //mCanvas设置透明背景
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawPaint(mPaint);
        mPaint.setXfermode(null);
        //消除毛刺
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * 设置二维码画笔颜色或渐变
     */
    private void processPaint(QRCodeConfig qrCodeConfig, Canvas canvas) {
        QRCodeConfig.QRCodeOption option = qrCodeConfig.mQRCodeOption;
        // Equal colours make any gradient invisible, so a flat colour is used. Clearing the shader
        // also drops a gradient left over from an earlier call.
        if (option.gradientColor == option.qrColor) {
            mPaint.setShader(null);
            mPaint.setColor(qrCodeConfig.mQRCodeOption.qrColor);
            return;
        }
        // Style 0 is a flat colour, 1 a radial gradient from the centre out to half the width, and
        // 2 to 5 are linear gradients: horizontal, vertical, top-left to bottom-right and
        // top-right to bottom-left. Styles 2 to 5 mirror past their ends, while the radial one
        // clamps.
        switch (option.gradientStyle) {
            case 0:
                //纯色
                mPaint.setShader(null);
                mPaint.setColor(qrCodeConfig.mQRCodeOption.qrColor);
                break;
            case 1:
                //径向渐变
                mPaint.setShader(new RadialGradient(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2,
                        new int[]{qrCodeConfig.mQRCodeOption.qrColor, qrCodeConfig.mQRCodeOption.gradientColor},
                        null, Shader.TileMode.CLAMP));
                break;
            case 2:
                //水平渐变
                mPaint.setShader(new LinearGradient(0, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2,
                        qrCodeConfig.mQRCodeOption.qrColor, qrCodeConfig.mQRCodeOption.gradientColor, Shader.TileMode.MIRROR));
                break;
            case 3:
                //垂直渐变
                mPaint.setShader(new LinearGradient(canvas.getWidth() / 2, 0, canvas.getWidth() / 2, canvas.getHeight(),
                        qrCodeConfig.mQRCodeOption.qrColor, qrCodeConfig.mQRCodeOption.gradientColor, Shader.TileMode.MIRROR));
                break;
            case 4:
                //左上到右下渐变
                mPaint.setShader(new LinearGradient(0, 0, canvas.getWidth(), canvas.getHeight(),
                        qrCodeConfig.mQRCodeOption.qrColor, qrCodeConfig.mQRCodeOption.gradientColor, Shader.TileMode.MIRROR));
                break;
            case 5:
                //右上到左下渐变
                mPaint.setShader(new LinearGradient(canvas.getWidth(), 0, 0, canvas.getHeight(),
                        qrCodeConfig.mQRCodeOption.qrColor, qrCodeConfig.mQRCodeOption.gradientColor, Shader.TileMode.MIRROR));
                break;
            // Any other style leaves mPaint's shader and colour as an earlier call left them.
            default:
                break;
        }
    }

    /**
     * 是否在定位点区域
     */
    private static DetectLocation inDetectCornerArea(int x, int y, int srcWidth, int srcHeight, int maxNormalRange) {
        // x is the column and y is the row. The three maxNormalRange-square blocks checked are
        // top-left (LT), bottom-left (LD) and top-right (RT); the bottom-right corner always gives
        // NONE. Example: with range 7 and width 25, (20, 3) returns RT.
        if (x < maxNormalRange && y < maxNormalRange) {
            return DetectLocation.LT;
        } else if (x < maxNormalRange && y >= srcHeight - maxNormalRange) {
            return DetectLocation.LD;
        } else if (x >= srcWidth - maxNormalRange && y < maxNormalRange) {
            return DetectLocation.RT;
        }
        return DetectLocation.NONE;
    }

    /**
     * 是否在定位点外框上
     */
    private static boolean inOuterDetectCornerArea(int x, int y, int srcWidth, int srcHeight, int maxNormalRange) {
        if (x == 0 || x == maxNormalRange - 1 ||
                x == srcWidth - 1 || x == srcWidth - maxNormalRange ||
                y == 0 || y == maxNormalRange - 1 ||
                y == srcHeight - 1 || y == srcHeight - maxNormalRange) {
            return true;
        }
        return false;
    }



    /**
     * 根据二维码的点阵矩阵逐一绘画二维码
     */
    private void drawCode(Canvas canvas, QRCodeConfig qrCodeConfig, ByteMatrix byteMatrix, int maxNormalRange, int left, int top, int srcWidth, int srcHeight, float checkedScale) {
        //循环填充二维码
        for (int i = 0; i < srcHeight; i++) {
            // The loop walks rows top to bottom and columns left to right; ByteMatrix.get takes
            // the column first. This order makes the top-left cell the first cell reached in each
            // corner block.
            for (int j = 0; j < srcWidth; j++) {
                // A quarter of a module. Reduced marks span from smallR to 3 * smallR, the middle
                // half of the cell: scale 8 gives an inner square from 2 to 6 px.
                float smallR = checkedScale / 4;

                DetectLocation position = inDetectCornerArea(j, i, srcWidth, srcHeight, maxNormalRange);
                // Light cells inside a corner block are skipped, because the detect shape paints
                // the whole block.
                if (byteMatrix.get(j, i) == 0) {
                    //定位角矩阵区域不需要留白
                    if (!position.detectedArea()) {
                        if (qrCodeConfig.mQRCodeOption.bgBitmap == null && qrCodeConfig.mQRCodeOption.bgColor == Color.WHITE) {
                             //留空的地方直接透明
                            mTransparentPaint.setColor(Color.TRANSPARENT);
                            canvas.drawRect(left + j * checkedScale, top + i * checkedScale,
                                    left + (j + 1) * checkedScale, top + (i + 1) * checkedScale, mTransparentPaint);

                        } else {
                            //留空填一个颜色（半透明的）
                            switch (qrCodeConfig.mQRCodeOption.qrStyle){
                                // Styles 0 and 2 tint the whole light cell with translucent white,
                                // then place an opaque white square over its middle half, so light
                                // modules still read as light over an image.
                                case 0:
                                case 2:
                                    mMaskPaint.setColor(mMaskBlankColor);
                                    canvas.drawRect(left + j * checkedScale, top + i * checkedScale,
                                            left + (j + 1) * checkedScale, top + (i + 1) * checkedScale, mMaskPaint);
                                    mMaskPaint.setColor(Color.WHITE);
                                    canvas.drawRect(left + j * checkedScale + smallR, top + i * checkedScale + smallR,
                                            left + j * checkedScale + smallR * 3, top + i * checkedScale + smallR * 3, mMaskPaint);
                                    break;
                                case 1:
                                    // The circle style puts a small white dot of radius smallR and
                                    // then a translucent white disc filling the cell on top of it.
                                    mMaskPaint.setColor(Color.WHITE);
                                    //绘制一个背景
                                    canvas.drawCircle(left + j * checkedScale + checkedScale / 2, top + i * checkedScale + checkedScale / 2 , smallR, mMaskPaint);
                                    mMaskPaint.setColor(mMaskBlankColor);
                                    canvas.drawCircle(left + j * checkedScale + checkedScale / 2, top + i * checkedScale + checkedScale / 2 , checkedScale/2, mMaskPaint);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Liquid style also works on light cells: it fills the concave corner
                        // between two dark neighbours, whatever the background is.
                        if (qrCodeConfig.mQRCodeOption.qrStyle == 2) {
                            liquid(canvas, mPaint, j, i, left, top, checkedScale, byteMatrix);
                        }
                    }
                } else if (position.detectedArea()) {
                    //检测点区域逻辑要拿出来单独绘画
                    synchronized (String.class) {
                        // Runs only for the first dark cell reached in a corner block. The call
                        // draws the whole block and then zeroes it in the matrix, so the block's
                        // other cells read as light and are skipped. It holds the monitor of
                        // String.class, which any code locking that class shares.
                        drawDetectImg(canvas, byteMatrix, srcWidth, srcHeight, left, top, checkedScale, maxNormalRange
                                ,j, i, qrCodeConfig, position.getPosition());
                    }
                } else {
                    // Styles for ordinary dark modules: 0 square, 1 circle, 2 liquid, 3 a bitmap
                    // tile. Any other style draws nothing.
                    switch (qrCodeConfig.mQRCodeOption.qrStyle){
                        case 0:
                            // Over the plain white background the module fills its whole cell with
                            // mPaint.
                            if(qrCodeConfig.mQRCodeOption.bgBitmap == null && qrCodeConfig.mQRCodeOption.bgColor == Color.WHITE){
                                //创建方形
                                canvas.drawRect(left + j*checkedScale, top + i * checkedScale,
                                        left + (j + 1)*checkedScale, top + (i+1) * checkedScale,mPaint);
                            }else{
                               //中间点绘制大方块
                                mMaskPaint.setColor(mMaskValueColor);
                                // Over an image or colour, a translucent grey square backs the
                                // cell, and the coded square covers only its middle half.
                                canvas.drawRect(left + j*checkedScale, top + i * checkedScale,
                                        left + (j+1)*checkedScale, top + (i+1) * checkedScale, mMaskPaint);
                                canvas.drawRect(left + j * checkedScale + smallR, top + i * checkedScale + smallR,
                                        left + j * checkedScale + smallR * 3, top + i * checkedScale + smallR * 3, mPaint);
                            }
                            break;
                        case 2:
                            liquid(canvas, mPaint, j, i, left, top, checkedScale, byteMatrix);
                            break;
                        case 1:
                            // A circle of radius scale / 2 fills the cell. The masked variant puts
                            // a smallR dot over a translucent grey disc.
                            if(qrCodeConfig.mQRCodeOption.bgBitmap == null && qrCodeConfig.mQRCodeOption.bgColor == Color.WHITE){
                                //绘制一个圆形
                                canvas.drawCircle(left + j * checkedScale + checkedScale/2, top + i * checkedScale + checkedScale/2, checkedScale/2,mPaint);

                            }else{
                                //绘制半透明底圆
                                mMaskPaint.setColor(mMaskValueColor);
                                canvas.drawCircle(left + j * checkedScale + checkedScale/2, top + i * checkedScale + checkedScale/2, checkedScale/2,mMaskPaint);
                                //绘制一个圆形
                                canvas.drawCircle(left + j * checkedScale + checkedScale/2, top + i * checkedScale + checkedScale/2, smallR,mPaint);
                            }
                            break;
                        case 3:
                            // Each dark module is drawn as mQRBitmap stretched into its cell; when
                            // that bitmap is null, nothing marks the module.
                            Bitmap qrBitmap = qrCodeConfig.mQRCodeOption.mQRBitmap;
                            if (qrBitmap != null){
                                //二维码节点填充为图片
                                canvas.drawBitmap(qrBitmap, null,
                                        new RectF(left + j*checkedScale, top + i*checkedScale,left + j*checkedScale + checkedScale, top + i*checkedScale + checkedScale), null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 绘制背景
     */
    private void drawBack(Canvas canvas, QRCodeConfig qrCodeConfig) {
        QRCodeConfig.QRCodeOption option = qrCodeConfig.mQRCodeOption;
        // The image is scaled to cover the whole canvas and centred, so the overflow on one axis
        // is cropped.
        if (option.bgBitmap != null) {
            Bitmap bitmap = option.bgBitmap;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float bmp_scale = bitmapWidth * 1f / bitmapHeight;
            float vis_scale = width * 1f / height;
            int show_width;
            int show_height;
            //铺满画布，居中裁剪
            if (bmp_scale > vis_scale) {
                // The image is wider than the canvas, so it is fitted to the height. Example:
                // 1000x500 on 500x500 gives a 1000x500 rectangle at x = -250.
                show_height = height;
                show_width = (int) (height * bmp_scale);
            } else {
                show_width = width;
                show_height = (int) (width / bmp_scale);
            }
            int x = (width - show_width) / 2;
            int y = (height - show_height) / 2;
            canvas.drawBitmap(bitmap, null, new RectF(x, y, x + show_width, y + show_height), null);
        } else {
            // The colour goes onto the freshly cleared canvas, so a translucent colour leaves the
            // canvas partly transparent.
            canvas.drawColor(option.bgColor);
        }
    }

    /**
     * 绘制LOGO
     */
    private void drawLogo(Canvas canvas, QRCodeConfig qrCodeConfig) {
        // The image goes first, so the text logo is drawn over it.
        drawImageLogo(canvas, qrCodeConfig);
        drawTextLogo(canvas, qrCodeConfig);
    }
    private void drawImageLogo(Canvas canvas, QRCodeConfig qrCodeConfig) {
        // No bitmap means no image logo; the text logo can still be drawn.
        Bitmap bitmap = qrCodeConfig.mLogoOption.logoBitmap;
        if (bitmap == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float bitmap_w = bitmap.getWidth();
        float bitmap_h = bitmap.getHeight();
        //取得最短边,最为正方形边长
        float fin_bmp_length = (bitmap_w > bitmap_h ? bitmap_h : bitmap_w);
        //取得最大边
        float fin_bmp_max = (bitmap_w < bitmap_h ? bitmap_h : bitmap_w);
        // A centred square the length of the shorter side is cut from the logo. Example: 200x100
        // gives the square from (50, 0) to (150, 100).
        int start_bmp_x = (int) ((bitmap_w - fin_bmp_length) / 2);
        int start_bmp_y = (int) ((bitmap_h - fin_bmp_length) / 2);
        //截取范围
        Rect rect_fin = new Rect(start_bmp_x, start_bmp_y, (int) (start_bmp_x + fin_bmp_length), (int) (start_bmp_y + fin_bmp_length));
        //期望缩放比例值
        int new_len = qrCodeConfig.mLogoOption.logoWidth;
        // Scale from the cropped square to logoWidth. Example: 60 / 100 = 0.6. Only style 3 uses
        // it.
        float ratio = new_len * 1f / (fin_bmp_length);
        RectF rect_f = new RectF();
        // The logo square of side logoWidth is centred on the canvas, with the offset rounded down
        // by integer division.
        rect_f.left = (width - qrCodeConfig.mLogoOption.logoWidth) / 2;
        rect_f.top = (height - qrCodeConfig.mLogoOption.logoWidth) / 2;
        rect_f.right = rect_f.left + qrCodeConfig.mLogoOption.logoWidth;
        rect_f.bottom = rect_f.top + qrCodeConfig.mLogoOption.logoWidth;
        //放置logo方式
        switch (qrCodeConfig.mLogoOption.logoStyle) {
            //方式1.直接填充满
            case 1:
                canvas.drawBitmap(bitmap, rect_fin, rect_f, mLogoImagePaint);
                break;
            //方式2.填充,外层带白色边框
            case 2:
                // Style 2 paints a white square one pixel larger on each side, then draws the logo
                // over it, leaving a 1 px white frame.
                RectF borderRect = new RectF(rect_f.left - 1, rect_f.top - 1, rect_f.right + 1, rect_f.bottom + 1);
                mLogoImagePaint.setColor(Color.WHITE);
                canvas.drawRect(borderRect, mLogoImagePaint);
                canvas.drawBitmap(bitmap, rect_fin, rect_f, mLogoImagePaint);
                break;
            //方式3.圆角边框
            case 3:
                // The outline uses whatever colour mLogoImagePaint holds, white unless changed.
                // Its style is set back to FILL afterwards for later calls.
                mLogoImagePaint.setStyle(Paint.Style.STROKE);
                mLogoImagePaint.setStrokeWidth(2);
                canvas.drawRoundRect(rect_f, 3, 3, mLogoImagePaint);
                canvas.save();
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix mBitmapMatrix = new Matrix();
                // The shader matrix translates first and then scales, so the crop maps onto
                // 0..logoWidth. Example: crop pixel (50, 0) lands at (0, 0) and (150, 100) at (60,
                // 60).
                mBitmapMatrix.postTranslate(-rect_fin.left, -rect_fin.top);
                mBitmapMatrix.postScale(ratio, ratio);
                shader.setLocalMatrix(mBitmapMatrix);
                mLogoImagePaint.setStyle(Paint.Style.FILL);
                mLogoImagePaint.setShader(shader);
                // After translating to the logo's corner, the rounded fill is inset one pixel
                // inside the 2 px outline; save and restore undo the translation.
                canvas.translate(rect_f.left, rect_f.top);
                canvas.drawRoundRect(new RectF(1, 1, rect_f.width() - 1, rect_f.height() - 1), 3, 3, mLogoImagePaint);
                // Removing the shader keeps later draws with this paint, such as the style 2 white
                // frame, from being textured.
                mLogoImagePaint.setShader(null);
                canvas.restore();
                break;
            default:
                break;
        }
    }

    /**
     * 文字水印Logo
     */
    private void drawTextLogo(Canvas canvas, QRCodeConfig qrCodeConfig) {

        String logoText = qrCodeConfig.mLogoOption.logoText;
        // Null or empty text skips the text logo.
        if (TextUtils.isEmpty(logoText)) {
            return;
        }
        mLogoPaint.setTextSize(qrCodeConfig.mLogoOption.textSize);
        mLogoPaint.setColor(qrCodeConfig.mLogoOption.textColor);
        Rect bounds = new Rect();
        mLogoPaint.getTextBounds(logoText, 0, logoText.length(), bounds);
        int text_w = bounds.width();
        int text_h = bounds.height();
        Paint.FontMetrics fm = mLogoPaint.getFontMetrics();
        // Offset from the centre line to the baseline so the font's ascent-to-descent box is
        // centred vertically. Example: ascent -30 and descent 8 give 19 - 8 = 11, so the glyph box
        // spans centre - 19 to centre + 19.
        int baseline_off = (int) ((fm.descent - fm.ascent) / 2 - fm.descent);
        // x centres the measured ink width of the text on the canvas.
        canvas.drawText(logoText, canvas.getWidth() / 2 - text_w / 2, canvas.getHeight() / 2 + baseline_off, mLogoPaint);
    }

    /**
     * 绘制定位角图形
     */
    private void drawDetectImg(Canvas canvas, ByteMatrix byteMatrix, int srcWidth, int srcHeight,
                               int left, int top, float checkedScale, int maxNormalRange
                               ,int indexX, int indexY,QRCodeConfig qrCodeConfig, int detect_position) {
        // (cx, cy) is the top-left pixel of the corner block and the block is range * scale wide.
        // Example: left 12, scale 19, top-right block at column 18 gives cx = 354 and endX = 487.
        float cx = left + indexX * checkedScale;
        float cy = top + indexY * checkedScale;
        float length = maxNormalRange * checkedScale;
        float endX = cx + length;
        float endY = cy + length;
        QrcodeDetectShape qrCodeDetectShape = qrCodeConfig.mDetectOption.mQrcodeDetectShape;
        // The shape object lives in the config and is changed here before each draw, so inner and
        // outer types always follow the detect options.
        qrCodeDetectShape.innerType = qrCodeConfig.mDetectOption.detectInnerShape;
        qrCodeDetectShape.outerType = qrCodeConfig.mDetectOption.detectOuterShape;
        //如果内外颜色都没设置，则使用二维码画笔
        if (qrCodeConfig.mDetectOption.detectInnerColor == Color.BLACK
                && qrCodeConfig.mDetectOption.detectOuterColor == Color.BLACK) {
            // When both detect colours are black, the block is drawn with the module paint, so it
            // follows the code's colour or gradient. Otherwise mDetectPaint is passed; how the
            // last flag is used is up to the shape.
            qrCodeDetectShape.draw(canvas, mPaint, qrCodeConfig, checkedScale, cx, cy, endX, endY, detect_position,true);
        } else {
            //设置了内外颜色
            qrCodeConfig.mDetectOption.mQrcodeDetectShape.draw(canvas, mDetectPaint, qrCodeConfig, checkedScale, cx, cy, endX, endY, detect_position,false);
        }
        //清空定位角矩形
        for (int k = 0; k < maxNormalRange; k++) {
            for (int i = 0; i < maxNormalRange; i++) {
                // Zeroing the block stops the loop in drawCode from drawing it again. It also
                // changes the QRCode's own matrix, so later neighbour checks in liquid see these
                // cells as light.
                byteMatrix.set(indexX + k, indexY +i, 0);
            }
        }
    }

    /**
     * 液态风格：方块在无相邻方块的角上画圆角，空白格在两侧相邻方块的夹角处补圆角过渡
     */
    private void liquid(Canvas canvas, Paint paint, int j, int i, int left, int top, float checkedScale, ByteMatrix byteMatrix) {
       // Fillet radius is a quarter of the module, rounded down twice. Example: scale 19 gives 9,
       // then 4.5, then 4. Scale 1 gives 0, so no corners are rounded.
       int radius = (int) ((int) (checkedScale / 2) * 0.5f);
       int matrixWidth = byteMatrix.getWidth();
       int matrixHeight = byteMatrix.getHeight();
       int leftX = j - 1;
       int rightX = j + 1;
       int topY = i - 1;
       int bottomY = i + 1;
       int l = (int) (left + j * checkedScale);
       int t = (int) (top + i * checkedScale);
       int b = (int) (t + checkedScale);
       int r = (int) (l + checkedScale);
       // Neighbours outside the matrix count as light. Pixel bounds l, t, r and b are cut to whole
       // pixels.
       boolean hasLeft = leftX >= 0 && byteMatrix.get(leftX, i) == 1;
       boolean hasTop = topY >= 0 && byteMatrix.get(j, topY) == 1;
       boolean hasRight = rightX < matrixWidth && byteMatrix.get(rightX, i) == 1;
       boolean hasBottom = bottomY < matrixHeight && byteMatrix.get(j, bottomY) == 1;
       if (byteMatrix.get(j, i) == 1) {
           // A corner of a dark module is rounded only when both neighbours beside it and the
           // diagonal neighbour at that corner are all light. Example: an isolated module becomes
           // a rounded square.
           boolean lt = true;
           boolean rt = true;
           boolean lb = true;
           boolean rb = true;

           //左、上或左上有方块——————左上角不需要圆角
           if (hasTop || hasLeft || (leftX >= 0 && topY >= 0 && byteMatrix.get(leftX, topY) == 1)) {
               lt = false;
           }
           //右、上或右上有方块——————右上角不需要圆角
           if (hasTop || hasRight || (rightX < matrixWidth && topY >= 0 && byteMatrix.get(rightX, topY) == 1)) {
               rt = false;
           }
           //左、下或左下有方块——————左下角不需要圆角
           if (hasBottom || hasLeft || (leftX >= 0 && bottomY < matrixHeight && byteMatrix.get(leftX, bottomY) == 1)) {
               lb = false;
           }
           //右、下或右下有方块——————右下角不需要圆角
           if (hasBottom || hasRight || (rightX < matrixWidth && bottomY < matrixHeight && byteMatrix.get(rightX, bottomY) == 1)) {
               rb = false;
           }
           // The outline runs clockwise from the left edge. Each rounded corner is a 90-degree arc
           // in a box 2 * radius wide, and the other corners are sharp.
           Path path = new Path();
           if (lt) {
               path.moveTo(l, t + radius);
               path.arcTo(new RectF(l, t, l + radius * 2, t + radius * 2), -180, 90, false);
           } else {
               path.moveTo(l, t);
           }
           if (rt) {
               path.lineTo(r - radius, t);
               path.arcTo(new RectF(r - radius * 2, t, r, t + radius * 2), -90, 90, false);
           } else {
               path.lineTo(r, t);
           }
           if (rb) {
               path.lineTo(r, b - radius);
               path.arcTo(new RectF(r - radius * 2, b - radius * 2, r, b), 0, 90, false);
           } else {
               path.lineTo(r, b);
           }
           if (lb) {
               path.lineTo(l + radius, b);
               path.arcTo(new RectF(l, b - radius * 2, l + radius * 2, b), 90, 90, false);
           } else {
               path.lineTo(l, b);
           }
           path.close();
           canvas.drawPath(path, paint);
       } else {
           //左上
           if (hasTop && hasLeft) {
               // On a light cell whose top and left neighbours are dark, the corner is filled up
               // to a quarter circle that curves inward, joining the two dark modules smoothly.
               Path path = new Path();
               path.moveTo(l, t + radius);
               path.lineTo(l, t);
               path.lineTo(l + radius, t);
               // Sweeping -90 degrees from the top point back to the left point bends the arc
               // toward the corner, leaving only the sliver between corner and curve filled.
               path.arcTo(new RectF(l, t, l + radius * 2, t + radius * 2), -90, -90, false);
               path.close();
               canvas.drawPath(path, paint);
           }
           //右上
           if (hasTop && hasRight) {
               Path path = new Path();
               path.moveTo(r - radius, t);
               path.lineTo(r, t);
               path.lineTo(r, t + radius);
               path.arcTo(new RectF(r - radius * 2, t, r, t + radius * 2), 0, -90, false);
               path.close();
               canvas.drawPath(path, paint);
           }
           //右下
           if (hasBottom && hasRight) {
               Path path = new Path();
               path.moveTo(r, b - radius);
               path.lineTo(r, b);
               path.lineTo(r - radius, b);
               path.arcTo(new RectF(r - radius * 2, b - radius * 2, r, b), 90, -90, false);
               path.close();
               canvas.drawPath(path, paint);
           }
           //左下
           if (hasBottom && hasLeft) {
               Path path = new Path();
               path.moveTo(l + radius, b);
               path.lineTo(l, b);
               path.lineTo(l, b - radius);
               path.arcTo(new RectF(l, b - radius * 2, l + radius * 2, b), 180, -90, false);
               path.close();
               canvas.drawPath(path, paint);
           }
       }

    }


}
