/*
 * Gathers the settings for building a QR code into three nested holders: code body, logo and
 * locator-point style. The constructor creates all three, so none of them is null on a new config.
 * The fields are public and read directly, and the defaults give a 300 by 300 black-on-white code
 * with square locator shapes.
 */
package com.brivaza.imageeditor.modules.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * 二维码生成的配置项【将各个需要自定义的配置项创建下来】
 */
public class QRCodeConfig {

    public QRCodeOption mQRCodeOption;
    public LogoOption mLogoOption;
    public DetectOption mDetectOption;

    public QRCodeConfig(){
        mQRCodeOption = new QRCodeOption();
        mLogoOption = new LogoOption();
        mDetectOption = new DetectOption();
    }

    public static class QRCodeOption {
        public String msg;
        /**
         * The size is stored as boxed Integers, 300 by 300 by default, so unboxing fails if either
         * is set to null.
         */
        public Integer w = 300;
        public Integer h = 300;
        /**
         * The padding defaults to 0.
         */
        public int padding;
        /**
         * L is ZXing's lowest error correction level, which keeps the code sparse but tolerates
         * the least damage, for example from a covering logo.
         */
        public ErrorCorrectionLevel errorGrade = ErrorCorrectionLevel.L;//生成的二维码容错率水平
        public int qrColor = Color.BLACK;//彩色二维码 ，对应的颜色
        public int qrBlankColor = Color.TRANSPARENT;//彩色二维码的空白处的颜色
        public int bgColor = Color.WHITE;// 生成的二维码的背景色
        public int gradientColor = Color.BLACK;
        public int gradientStyle = 0;
        public int qrStyle = 0;
        public Bitmap mQRBitmap;
        public Bitmap bgBitmap;
    }

    /**
     * 4角样式相关配置项
     */
    public static class DetectOption {
        //定位点内外位置的形状风格和颜色风格
        //默认纯黑色的填充
        public int detectInnerColor = Color.BLACK; //内部定位点的颜色风格
        public int detectOuterColor = Color.BLACK; //外层定位点的颜色风格
        //定位点的形状风格
        public int detectInnerShape = QrcodeDetectShape.SHAPE_RECT;
        public int detectOuterShape = QrcodeDetectShape.SHAPE_RECT;

        /**
         * This object is built with the same SHAPE_RECT pair as the two int fields above, but it
         * is a separate field, and nothing here keeps it in sync with them.
         */
        public QrcodeDetectShape mQrcodeDetectShape = new QrcodeDetectShape(QrcodeDetectShape.SHAPE_RECT, QrcodeDetectShape.SHAPE_RECT);
    }

    /**
     * 画笔Logo相关配置项【紧支持文字和图片】
     */
    public static class LogoOption {
        //logo配置
        public int logoStyle;//样式
        public Bitmap logoBitmap;// logo图片
        /**
         * The default logo width of 50 sits against the default code width of 300.
         */
        public int logoWidth = 50;//logo大小
        public String logoText;//logo 文字
        public int textColor = Color.BLACK;//文字颜色
        public int textSize = 24;//文字大小
    }
}
