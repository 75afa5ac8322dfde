/*
 * Lazily created singleton that wraps Glide calls for loading images into ImageView targets, plus
 * helpers for folder size and file-size formatting. Every Glide request is bound to
 * AppInitializer.appContext, so requests follow the application lifecycle, not the view's or the
 * activity's. The rounded variants apply a RoundedCorners transform whose radius is converted from
 * dp for the device.
 */
package com.valdano.library.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valdano.library.base.AppInitializer;

import java.io.File;
import java.math.BigDecimal;

public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader(){

    }

    public static ImageLoader getInstance(){
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }



    public void loadImage(String loadUrl, ImageView imageView) {
        Glide.with(AppInitializer.appContext)
                .load(loadUrl)
                .into(imageView);
    }

    /**
     *  本地加载圆角图片
     */
    public void loadLocalRoundedImage(String imgUrl,ImageView imageView){
        if (TextUtils.isEmpty(imgUrl)) return;
        RequestOptions transform = new RequestOptions().transform(new RoundedCorners(DisplayUtils.dp2px(4)));
        File file = new File(imgUrl);


        Glide.with(AppInitializer.appContext)
                .load(file)
                .apply(transform)
                .into(imageView);
    }


    /**
     * 加载圆角图片
     */
    public void loadRoundedImage(String loadUrl, ImageView imageView) {
        RequestOptions transform = new RequestOptions().transform(new RoundedCorners(DisplayUtils.dp2px(4)));

        Glide.with(AppInitializer.appContext)
                .load(loadUrl)
                .apply(transform)
                .into(imageView);
    }

    /**
     * The context only gates the request: a null context, or from API 17 a destroyed Activity,
     * skips the load, but Glide is still bound to the application context. Null options load with
     * Glide's defaults.
     */
    public void loadImage(Context context, String loadUrl, ImageView imageView, RequestOptions options) {
        //当上下文为null 退出
        if (context == null)
            return;
        //当SDK>=17并且上下文是Activity时，检测当前Activity是否已销毁
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (context instanceof Activity)) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        if (options == null) {
            Glide.with(AppInitializer.appContext)
                    .load(loadUrl)
                    .into(imageView);
        } else {
            Glide.with(AppInitializer.appContext)
                    .load(loadUrl)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载圆角图片
     */
    public void loadImageWithRadius(String loadUrl, ImageView imageView, int radius) {
        // The radius is in dp and converted to pixels for the device density.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(DisplayUtils.dp2px(radius)));

        Glide.with(AppInitializer.appContext)
                .load(loadUrl)
                .apply(options)
                .into(imageView);
    }


    public void loadImageWithDefaultOptions(String url,ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        Glide.with(AppInitializer.appContext)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * Recursively sums file lengths in bytes. listFiles gives null for a plain file or unreadable
     * folder; the exception is then caught and printed, and the size gathered so far is returned,
     * which is 0 for a plain file.
     */
    public long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 at each step and stops at the first unit below 1, rounding to two decimals
     * half-up: 1536 gives 1.50KB. Below 1 KB the raw double is printed, so 512 gives 512.0Byte.
     */
    public String formatFileSize(double fileS) {// 进行格式化
        double kiloBytes = fileS / 1024;
        if (kiloBytes < 1) {
            return fileS+"Byte";
        }

        double megaBytes = kiloBytes/1024;
        if (megaBytes < 1){
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kiloBytes));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString()+"KB";
        }

        double gigaBytes = megaBytes/1024;
        if (gigaBytes < 1){
            BigDecimal bigDecimal = new BigDecimal(Double.toString(megaBytes));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString()+"MB";
        }

        double teraBytes = gigaBytes/1024;
        if (teraBytes < 1){
            BigDecimal bigDecimal = new BigDecimal(Double.toString(gigaBytes));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString()+"GB";
        }

            // TB uses new BigDecimal(double) instead of the string form, so the exact binary value
            // of the double is what gets rounded.
            BigDecimal bigDecimal = new BigDecimal(teraBytes);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString()+"TB";
    }
}
