/*
 * Loads an image into a CutoutView where the user marks a region, picks a marking shape, cuts,
 * undoes and redoes, and then saves the result. initData loads the bitmap asynchronously with
 * Glide and hands it to the view once it is ready. It also registers a listener that copies the
 * view's undo and redo availability into the selected state of the back and forward icons. onClick
 * maps each control to a CutoutView call; the title bar's confirm button triggers saveCutout,
 * which writes the view's rendered output to a PNG on an io thread, opens it in
 * CommonImageActivity and finishes this screen.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.cutout.CutoutView;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 抠图
 */
public class CutoutActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CutoutActivity";
    private TextView rangeInsideText;//里面
    private TextView rangeOutsideText;//外面
    private TextView shapeRandomText;// 随意
    private TextView shapePolygonText;// 多边形
    private TextView shapeRectText;// 矩形
    private TextView shapeOvalText;// 椭圆
    private ImageView generateImage;// 生成图像
    private ImageView backImage;// 撤销
    private ImageView forwardImage;// 前进
    private CutoutView cutoutView;
    private String imagePath;
    /**
     * Bitmap delivered by Glide, kept so onDestroy can recycle it.
     */
    private Bitmap cutoutBitmap;
    /**
     * The four shape buttons, which selectShape keeps to one highlighted at a time.
     */
    List<View> shapeViews = new ArrayList<>();
    private CutoutView.OnStatuChangeListener statusListener;

    private void saveCutout() {
        // Names the file after the current time in milliseconds inside BitmapUtils.SAVE_DIR.
        final String path = BitmapUtils.SAVE_DIR + "" + System.currentTimeMillis() + ".png";
        // Rendered on the calling thread; only the file write runs on an io thread.
        final Bitmap bitmap = cutoutView.generate();
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BitmapUtils.saveBitmapAsPng(path, bitmap);
            }
        };

        // The result comes back on the main thread once the write has finished.
        Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ok) throws Exception {
                        // A false result does nothing: no toast, the screen stays open and the
                        // generated bitmap is not recycled.
                        if (ok) {
                            Toast.makeText(activity, "cutout ok！", Toast.LENGTH_SHORT).show();
                            // Recycled only after the write has finished, because the io thread
                            // reads it during the save.
                            bitmap.recycle();

                            // The new screen gets the saved file's path, and this one finishes so
                            // that back does not return to the editor.
                            Intent intent = new Intent(activity, CommonImageActivity.class);
                            intent.putExtra("image_path", path);
                            startActivity(intent);

                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the write are only printed, and the screen stays open.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cutout;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initView() {

        // The title bar's confirm button reads 生成 and saves the cutout.
        certainView.setVisibility(View.VISIBLE);
        certainView.setText("生成");

        titleView.setText("抠图");

        cutoutView = (CutoutView) findViewById(R.id.cutour_activity_cutout);
        rangeInsideText = (TextView) findViewById(R.id.tv_activity_cutout_range_inside);
        rangeOutsideText = (TextView) findViewById(R.id.tv_activity_cutout_range_outside);
        shapeRandomText = (TextView) findViewById(R.id.tv_activity_cutout_shape_random);
        shapePolygonText = (TextView) findViewById(R.id.tv_activity_cutout_shape_polygon);
        shapeRectText = (TextView) findViewById(R.id.tv_activity_cutout_shape_rect);
        shapeOvalText = (TextView) findViewById(R.id.tv_activity_cutout_shape_oval);
        generateImage = (ImageView) findViewById(R.id.img_activity_cutout_generate);
        backImage = (ImageView) findViewById(R.id.img_activity_cutout_back);
        forwardImage = (ImageView) findViewById(R.id.img_activity_cutout_forward);

        certainView.setOnClickListener(this);
        rangeInsideText.setOnClickListener(this);
        rangeOutsideText.setOnClickListener(this);
        shapeRandomText.setOnClickListener(this);
        shapePolygonText.setOnClickListener(this);
        shapeRectText.setOnClickListener(this);
        shapeOvalText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        forwardImage.setOnClickListener(this);
        generateImage.setOnClickListener(this);

        shapeViews.add(shapeRandomText);
        shapeViews.add(shapePolygonText);
        shapeViews.add(shapeRectText);
        shapeViews.add(shapeOvalText);

        // Starting highlight: the inside range and the free-hand shape.
        rangeInsideText.setSelected(true);
        shapeRandomText.setSelected(true);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_path");
        // Loading is asynchronous, so the view has no bitmap until onResourceReady runs.
        Glide.with(activity).asBitmap().load(imagePath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                cutoutBitmap = resource;
                cutoutView.setBitmap(resource);
            }
        });

        statusListener = new CutoutView.OnStatuChangeListener() {
            @Override
            public void canBackAndForward(boolean canBack, boolean canForward) {
                // The selected state also acts as the enabled flag that onClick checks before
                // going back or forward.
                backImage.setSelected(canBack);
                forwardImage.setSelected(canForward);
            }
        };
        cutoutView.setOnStatuChangeListener(statusListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_certain is the title bar button shown in initView and saves the file, while the
            // generate icon only performs the cut inside the view.
            case R.id.tv_certain:
                saveCutout();
                break;
            case R.id.tv_activity_cutout_shape_random:
                selectShape(R.id.tv_activity_cutout_shape_random);
                cutoutView.setMode(CutoutView.MODE_NORMAL);
                break;
            case R.id.tv_activity_cutout_shape_polygon:
                selectShape(R.id.tv_activity_cutout_shape_polygon);
                cutoutView.setMode(CutoutView.MODE_POLYGON);
                break;
            case R.id.tv_activity_cutout_shape_rect:
                selectShape(R.id.tv_activity_cutout_shape_rect);
                cutoutView.setMode(CutoutView.MODE_RECT);
                break;
            case R.id.tv_activity_cutout_shape_oval:
                selectShape(R.id.tv_activity_cutout_shape_oval);
                cutoutView.setMode(CutoutView.MODE_OVAL);
                break;
            case R.id.img_activity_cutout_back:
                // Ignores taps while the view reports nothing to undo; forward below works the
                // same way.
                if (!backImage.isSelected()) return;
                cutoutView.back();
                break;
            case R.id.img_activity_cutout_forward:
                if (!forwardImage.isSelected()) return;
                cutoutView.forward();
                break;
            case R.id.img_activity_cutout_generate:
                cutoutView.doCutout();
                break;
            case R.id.tv_activity_cutout_range_inside:
                rangeInsideText.setSelected(true);
                rangeOutsideText.setSelected(false);
                // true means the inside range and false the outside; the text views only show
                // which one is active.
                cutoutView.setPaintMode(true);
                break;
            case R.id.tv_activity_cutout_range_outside:
                rangeInsideText.setSelected(false);
                rangeOutsideText.setSelected(true);
                cutoutView.setPaintMode(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!(null == cutoutBitmap || cutoutBitmap.isRecycled())) {
            cutoutBitmap.recycle();
        }
    }

    // 选择 List 方法
    private void selectShape(int viewId) {
        // Selects the view whose id matches and clears the others; an id not in the list clears
        // all four.
        for (View view : shapeViews) {
            if (view.getId() == viewId) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }
}
