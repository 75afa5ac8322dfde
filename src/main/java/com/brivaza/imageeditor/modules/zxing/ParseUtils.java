/*
 * Decodes a QR code from an Android Bitmap with ZXing and returns its text. The reader is limited
 * to the QR_CODE format, and the method returns null when decoding fails for any reason.
 */
package com.brivaza.imageeditor.modules.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.decode.BitmapLuminanceSource;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * 调用zxing进行的识别相关工具
 */
public class ParseUtils {


    /**
     * 识别指定的 位图信息对应的二维码 信息
     */
    public static String parseQrcode(Bitmap bitmap) {
        Map<DecodeHintType, Object> hints = null;
        MultiFormatReader reader = new MultiFormatReader();
        hints = new Hashtable<>(2);

        Vector<BarcodeFormat> decodeFormats = new Vector<>();
       // The vector was just created, so this branch always runs and fills it with QR_CODE alone.
       if (decodeFormats.isEmpty()) {
           decodeFormats = new Vector<BarcodeFormat>();
           decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
       }
       // Limiting POSSIBLE_FORMATS keeps MultiFormatReader from trying other barcode types.
       hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
       reader.setHints(hints);
        try {
            // decodeWithState reuses the hints set above. HybridBinarizer turns the bitmap's
            // luminance into black and white before decoding.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))));
            return  result.getText();
        } catch (Exception e) {
            // This also catches ZXing's NotFoundException when no code is present, so an image
            // without a code yields null.
            e.printStackTrace();
        }
        return null;
    }
}
