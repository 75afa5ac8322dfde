/*
 * Stand-in for yzq's camera scanner activity (com.github.yuzhiqiang1993:zxing), which no registry
 * serves. There is no camera here: the picture the camera would see is the image file that the
 * system property "capture.image" names. Its QR code's text comes back as "codedContent"; with no
 * picture, or no code in it, the scan is cancelled.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yzq.zxinglibrary.decode.BitmapLuminanceSource;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("capture.image");
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        setResult(RESULT_CANCELED);
        if (picture != null) {
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new BitmapLuminanceSource(picture)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
