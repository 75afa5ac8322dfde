/*
 * Collects image operations and replays them on a freshly loaded copy of an image, then resizes
 * the result and writes it to disk. generateBitmap runs the load, each Operate in turn, the resize
 * in transform and the write in save on an IO thread, and delivers true or false to the callback
 * on the main thread. The operation list is read when that background work runs, not when
 * generateBitmap is called.
 */
package com.brivaza.imageeditor.modules.edit.operate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.valdano.library.base.AppInitializer;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.CloseUtils;
import com.xinlan.imageeditlibrary.dragon.CompressConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageEditorOperateChain {
    /**
     * Applied in list order, each operation receiving the previous one's output; a crop added
     * before a sticker means the sticker is stretched over the cropped size.
     */
    private List<Operate> mOperates = new ArrayList<>();

    public void addOperate(Operate operate) {
        mOperates.add(operate);
    }

    public void clear() {
        mOperates.clear();
    }

    /**
     * @param imagePath 需要操作的图片路径
     * @param finalPath 生成新的图片路径
     * @param callback  完成回调
     */
    public void generateBitmap(String imagePath, String finalPath, Consumer<Boolean> callback, CompressConfig bitmapCompressBean) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(imagePath);
            }
        }).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String path) throws Exception {
                Bitmap resultBitmap = BitmapUtils.loadBitmap(imagePath);
                // Some operations, such as the crop, recycle their input, so only the newest
                // bitmap is kept.
                for (Operate operate : mOperates) {
                    resultBitmap = operate.operate(resultBitmap);
                }
                return resultBitmap;
            }
        }).map(new Function<Bitmap, Boolean>() {
            @Override
            public Boolean apply(Bitmap bitmap) throws Exception {
                Bitmap result = transform(bitmap, bitmapCompressBean);
                return save(result, finalPath, bitmapCompressBean);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Errors from loading, any operation, resizing or writing are printed here and
                // then replaced by false through onErrorReturnItem, so the callback never receives
                // an exception.
                e.printStackTrace();
            }
        }).onErrorReturnItem(false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Stretches the bitmap to exactly the configured width and height without keeping its aspect
     * ratio, so 1000×500 into 500×500 halves only the width; the input is recycled afterwards.
     */
    private Bitmap transform(Bitmap bitmap, CompressConfig bitmapCompressBean) {

        int width = bitmapCompressBean.getWidth();
        int height = bitmapCompressBean.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        canvas.drawBitmap(bitmap, null, new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
        canvas.save();

        bitmap.recycle();
        return resultBitmap;
    }

    public int getSize() {
        return mOperates.size();
    }

    /**
     * Writes with the configured format and quality after creating missing parent folders, then
     * asks the media scanner to index the file. A missing-file error returns false, other
     * exceptions reach the stream and also end as false, and the finally block closes the stream
     * on both paths.
     */
    private Boolean save(Bitmap bitmap, String path, CompressConfig bitmapCompressBean) {
        int quality = bitmapCompressBean.getQuality();
        Bitmap.CompressFormat format = bitmapCompressBean.getCompressType().getFormat();

        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream bos = null;
        try {
            bos = new FileOutputStream(file);

            bitmap.compress(format, quality, bos);
            Intent intent = new Intent(); //发送广播更新媒体库
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            AppInitializer.appContext.sendBroadcast(intent);
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeQuietly(bos);
        }
    }
}
