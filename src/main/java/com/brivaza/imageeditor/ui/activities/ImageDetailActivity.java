/*
 * Shows facts about one image file whose path arrives in the intent: the path itself, the file's
 * last-modified time, and, worked out off the main thread, its byte size and pixel dimensions.
 * initData reads the view fields that initView looks up, so initView must run first. A one-item
 * RxJava stream fills in the size line. It opens the file on an io thread to count its bytes,
 * decodes it for width and height, then hands a BitmapBean back to the main thread for display.
 * Any failure along that path leaves the size line as it was.
 */
package com.brivaza.imageeditor.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.BitmapBean;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.CloseUtils;
import com.valdano.library.util.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ImageDetailActivity extends BaseActivity {

    private ImageView returnButton;
    private TextView createTimeView;
    private TextView timeView;
    private TextView sizeView;
    private TextView sizeInfoView;
    private TextView locationView;
    private TextView locationInfoView;

    /**
     * Set once in initData. The background step decodes from this field rather than from the
     * emitted File, and both hold the same path.
     */
    private String imagePath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_detail;
    }

    @Override
    public void initData() {
        // A missing "image_path" extra (a shared image whose storage permission was denied) is
        // taken as an empty path, which reads like a missing file.
        imagePath = getIntent().getStringExtra("image_path");
        locationInfoView.setText(imagePath);

        File file = new File(imagePath == null ? "" : imagePath);
        // File.lastModified returns 0 when the file is missing or on an I/O error, so the time
        // shown is then the epoch in the device's time zone rather than an error.
        long lastTime = file.lastModified();

        // 创建SimpleDateFormat对象，指定时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

        // 创建Date对象，将时间戳作为参数传入
        Date date = new Date(lastTime);

        // 使用format()方法将时间戳格式化为指定格式的字符串
        String formattedTime = sdf.format(date);
        timeView.setText(formattedTime);

        // The stream emits the single File captured above. Because of subscribeOn and observeOn
        // further down, map runs on an io thread and the result consumer on the main thread, so
        // only the consumer touches views.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                emitter.onNext(file);
            }
        })
                .map(new Function<File, BitmapBean>() {
                    @Override
                    public BitmapBean apply(File file) throws Exception {
                        FileInputStream fis = null;
                        try {

                            // A missing file makes this constructor throw FileNotFoundException,
                            // which jumps to the catch block with fis still null; closeQuietly in
                            // finally is then handed null.
                            fis = new FileInputStream(file);
                            // For a freshly opened FileInputStream, available() gives the bytes
                            // left to read, which is the whole file length; that int is what gets
                            // formatted.
                            String size = ImageLoader.getInstance().formatFileSize(fis.available());

                            // The whole image is decoded only to read its dimensions. decodeFile
                            // returns null for a file it cannot decode, so getWidth below then
                            // throws and the catch path returns null.
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();

                            // Width and height are the decoded bitmap's pixel counts; size is the
                            // formatted text from the byte count above.
                            return new BitmapBean(w, h, size);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            CloseUtils.closeQuietly(fis);
                        }
                        // Reached only after an exception, whose stack trace has been printed;
                        // the stream turns this null into an error, which leaves the size empty.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BitmapBean>() {
                    @Override
                    public void accept(BitmapBean bitmapBean) throws Exception {
                        if (bitmapBean != null) {
                            // Shows the formatted byte size, three spaces, then the dimensions, so
                            // a 1920 by 1080 image ends in "1920 x 1080".
                            sizeInfoView.setText(bitmapBean.getSize() + "   " + bitmapBean.getWidth() + " x " + bitmapBean.getHeight());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Supplying an error consumer, even an empty one, keeps RxJava from passing
                    // the error on to its global error handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        returnButton = (ImageView) findViewById(R.id.img_activity_image_detail_return);
        createTimeView = (TextView) findViewById(R.id.tv_image_detail_create_time);
        timeView = (TextView) findViewById(R.id.tv_image_detail_time);
        sizeView = (TextView) findViewById(R.id.tv_image_detail_size);
        sizeInfoView = (TextView) findViewById(R.id.tv_image_detail_sizeInfo);
        locationView = (TextView) findViewById(R.id.tv_image_detail_location);
        locationInfoView = (TextView) findViewById(R.id.tv_image_detail_locationInfo);

        locationInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen; no result is set for the caller.
                finish();
            }
        });
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }
}
