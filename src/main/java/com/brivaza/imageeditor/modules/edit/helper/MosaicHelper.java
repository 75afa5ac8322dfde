/*
 * Runs the mosaic editing panel. It inflates a toolbar plus drawing view, and attaches or detaches
 * it from the host layout on show and hide. setOriginalBitmap sizes the canvas to fit the given
 * bounds and builds a scaled copy of the image. That copy is pixelated or blurred off the main
 * thread to become the brush cover. A picture picked from the gallery can replace the cover
 * instead. On save, a background task reads the drawn result from the view and hands it to the
 * ImageEditHelper callback as an update plus an undoable operation.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import static com.brivaza.imageeditor.modules.edit.ImageEditController.REQUEST_CODE_MOSAIC;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.modules.edit.operate.MosaicOperate;
import com.brivaza.imageeditor.modules.mosaic.DrawMosaicViewNew;
import com.brivaza.imageeditor.modules.mosaic.FileUtils;
import com.brivaza.imageeditor.modules.mosaic.MosaicUtil;
import com.brivaza.imageeditor.util.ImagePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Helper contract is met through show and hide. Every toolbar and tool button shares this
 * single click listener, which dispatches on view id.
 */
public class MosaicHelper implements Helper, View.OnClickListener {

    private Context mContext;
    private ViewGroup mRootView;
    private View mView;

    private ImageView mImgFragmentMosaicCancel;

    private ImageView mImgFragmentMosaicSave;

    private TextView mTvFragmentMosaicBack;


    private TextView mTvFragmentMosaicForward;


    private ImageView mImgFragmentMosaicEraser;
    private ImageView mImgFragmentMosaicBase;
    private ImageView mImgFragmentMosaicGlass;

    private TextView mTvFragmentMosaicFreedom;

    /**
     * The drawing surface. It holds the mosaic strokes, the undo and redo state, and the final and
     * cache bitmaps read on save.
     */
    private DrawMosaicViewNew mMosaicFragmentMosaic;
    private SeekBar mSbFragmentMosaic;
    private RelativeLayout mRlFragmentMosaic;

    private LayoutInflater mLayoutInflater;
    /**
     * The full-size image, passed unscaled to the view as its background.
     */
    private Bitmap originalBitmap;
    /**
     * A copy of the original scaled to the canvas size, used as the source for the pixelated and
     * blurred covers. It exists only from setOriginalBitmap until the next hide, which recycles it
     * and sets it to null.
     */
    private Bitmap mMosaicBitmap;

    /**
     * The canvas size, fitted to the bounds passed to setOriginalBitmap while keeping the image's
     * aspect ratio. Gallery covers are resized to this size too.
     */
    private int mFinalWidth;
    private int mFinalHeight;

    private ImageEditHelper mMosaicCallback;
    /**
     * Tracks whether mView is currently a child of mRootView. Adding an already-attached view
     * again would make Android throw IllegalStateException.
     */
    private boolean isAddView;

    /**
     * The three tool buttons whose selected states are kept mutually exclusive by
     * clearMosaicStatus.
     */
    private List<ImageView> mViews = new ArrayList<>();


    /**
     * The panel is inflated here but not attached until show. The context is cast to Activity for
     * permissions and the picker, so it must be an Activity.
     */
    public MosaicHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initData();
    }

    private void initData() {

    }

    private void goAlbum() {
        // RxPermissions emits true only if every requested permission is granted. If any is
        // refused, a toast is shown instead of opening the picker.
        new RxPermissions((Activity) mContext)
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // pick a single image, result arrives with request code 3
                    ImagePicker.selectImages(
                            (Activity) mContext, 1,
                            REQUEST_CODE_MOSAIC);
                } else {
                    ToastUtils.showToast(mContext, "缺少权限，请前往手机设置开启");
                }
            }
        });
    }

    private void initView() {
        // attachToRoot is false so that show and hide alone control when the panel enters the root
        // layout.
        mView = mLayoutInflater.inflate(R.layout.fragment_mosaic, mRootView, false);
        mImgFragmentMosaicCancel = mView.findViewById(R.id.img_fragment_mosaic_cancel);
        mTvFragmentMosaicBack = mView.findViewById(R.id.tv_fragment_mosaic_back);
        mTvFragmentMosaicForward = mView.findViewById(R.id.tv_fragment_mosaic_forward);
        mImgFragmentMosaicSave = mView.findViewById(R.id.img_fragment_mosaic_save);
        mImgFragmentMosaicEraser = mView.findViewById(R.id.img_fragment_mosaic_eraser);
        mImgFragmentMosaicBase = mView.findViewById(R.id.img_fragment_mosaic_base);
        mImgFragmentMosaicGlass = mView.findViewById(R.id.img_fragment_mosaic_glass);

        mTvFragmentMosaicFreedom = mView.findViewById(R.id.tv_fragment_mosaic_freedom);

        mMosaicFragmentMosaic = mView.findViewById(R.id.mosaic_fragment_mosaic);
        mSbFragmentMosaic = mView.findViewById(R.id.sb_fragment_mosaic);
        mRlFragmentMosaic = mView.findViewById(R.id.rl_fragment_mosaic);

        mViews.add(mImgFragmentMosaicEraser);
        mViews.add(mImgFragmentMosaicBase);
        mViews.add(mImgFragmentMosaicGlass);


        mImgFragmentMosaicCancel.setOnClickListener(this);
        mImgFragmentMosaicSave.setOnClickListener(this);
        mTvFragmentMosaicBack.setOnClickListener(this);
        mTvFragmentMosaicForward.setOnClickListener(this);
        mImgFragmentMosaicEraser.setOnClickListener(this);
        mImgFragmentMosaicBase.setOnClickListener(this);
        mImgFragmentMosaicGlass.setOnClickListener(this);
        mTvFragmentMosaicFreedom.setOnClickListener(this);
        // The seek bar progress value is used directly as the brush width. setOriginalBitmap
        // resets it to 30.
        mSbFragmentMosaic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mMosaicFragmentMosaic.setMosaicBrushWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Type 0 produces a pixelated cover and any other value a blur. The transform runs on the io
     * scheduler and the view is updated on the main thread. The emitter never completes, but it
     * emits once, so one cover is set per call.
     */
    private void loadMosaicCover(final Bitmap mosaicBitmap, final int type) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(type);
            }
        }).map(new Function<Integer, Bitmap>() {
            @Override
            public Bitmap apply(Integer integer) throws Exception {
                return integer == 0 ? MosaicUtil.getMosaic(mosaicBitmap) : MosaicUtil.getBlur(mosaicBitmap);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        mMosaicFragmentMosaic.setMosaicResource(bitmap);
                    }
                });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_fragment_mosaic_cancel:
                // Strokes are discarded before closing, so nothing is passed to the callback.
                mMosaicFragmentMosaic.reset();
                hide();
                break;
            case R.id.img_fragment_mosaic_save:
                // When the view reports a mosaic count of zero, the panel simply closes without
                // generating bitmaps or recording an operation.
                if (mMosaicFragmentMosaic.getMosaicCount() == 0) {
                    hide();
                } else {
                    new GegerateMosaicTask().execute();
                }
                break;
            case R.id.tv_fragment_mosaic_back:
                // The selected state doubles as the enabled flag for undo and redo. After
                // stepping, both buttons are refreshed from the view's canBack and canForward.
                if (mTvFragmentMosaicBack.isSelected()) {
                    mMosaicFragmentMosaic.back();
                    mTvFragmentMosaicBack.setSelected(mMosaicFragmentMosaic.canBack());
                    mTvFragmentMosaicForward.setSelected(mMosaicFragmentMosaic.canForward());
                }
                break;
            case R.id.tv_fragment_mosaic_forward:
                if (mTvFragmentMosaicForward.isSelected()) {
                    mMosaicFragmentMosaic.forward();
                    mTvFragmentMosaicBack.setSelected(mMosaicFragmentMosaic.canBack());
                    mTvFragmentMosaicForward.setSelected(mMosaicFragmentMosaic.canForward());
                }
                break;
            case R.id.img_fragment_mosaic_eraser:
                clearMosaicStatus();
                mImgFragmentMosaicEraser.setSelected(true);
                mMosaicFragmentMosaic.setEraser();
                break;
            case R.id.img_fragment_mosaic_base:
                clearMosaicStatus();
                mImgFragmentMosaicBase.setSelected(true);
                // This reuses the scaled copy from setOriginalBitmap, which hide recycles, so
                // setOriginalBitmap has to run again after a hide before this cover is built.
                loadMosaicCover(mMosaicBitmap, 0);
                break;
            case R.id.img_fragment_mosaic_glass:
                clearMosaicStatus();
                mImgFragmentMosaicGlass.setSelected(true);
                loadMosaicCover(mMosaicBitmap, 1);
                break;
            // All tool highlights are cleared, and the cover arrives later through
            // onActivityResult.
            case R.id.tv_fragment_mosaic_freedom:
                clearMosaicStatus();
                goAlbum();
                break;
        }
    }

    /**
     * Deselects the eraser, pixelate and blur buttons. Callers then select the one they want.
     */
    public void clearMosaicStatus() {
        for (ImageView imageView : mViews) {
            imageView.setSelected(false);
        }
    }


    public void setMosaicCallback(ImageEditHelper mosaicCallback) {
        mMosaicCallback = mosaicCallback;
    }

    /**
     * Fits the image inside w by h. For example, a 2000x1000 image gives wh 2.0, and bounds of
     * 1080x1920 give wh2 0.5625. Since wh is greater, the canvas becomes 1080 wide and 1080 / 2.0
     * = 540 high. The ratio is 1080 / 2000 = 0.54, so the scaled copy is 1080x540.
     */
    public void setOriginalBitmap(Bitmap originalBitmap, int w, int h) {
        this.originalBitmap = originalBitmap;
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        float wh = originalWidth * 1.0f / originalHeight;
        float wh2 = w * 1.0f / h;
        if (wh > wh2) {
            mFinalWidth = w;
            mFinalHeight = (int) (w / wh);
        } else if (wh < wh2) {
            mFinalWidth = (int) (wh * h);
            mFinalHeight = h;
        } else {
            mFinalWidth = w;
            mFinalHeight = h;
        }
        ViewGroup.LayoutParams layoutParams = mMosaicFragmentMosaic.getLayoutParams();
        layoutParams.width = mFinalWidth;
        layoutParams.height = mFinalHeight;
        mMosaicFragmentMosaic.setLayoutParams(layoutParams);
        // Scaling by width alone is enough because every branch above preserves the aspect ratio,
        // so width and height shrink by the same factor.
        float ratio = mFinalWidth / (1.0f * originalWidth);
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        mMosaicBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, originalWidth, originalHeight, matrix, true);
        mMosaicFragmentMosaic.setMosaicBackgroundResource(originalBitmap);
        loadMosaicCover(mMosaicBitmap, 0);
        // The listener keeps the undo and redo buttons' selected state in step with the view's
        // history after each stroke.
        mMosaicFragmentMosaic.setOnStateChangeListener(new DrawMosaicViewNew.OnStateChangeListener() {
            @Override
            public void change(boolean canBack, boolean canForward) {
                mTvFragmentMosaicBack.setSelected(canBack);
                mTvFragmentMosaicForward.setSelected(canForward);

            }
        });
        mSbFragmentMosaic.setProgress(30);
        mImgFragmentMosaicBase.setSelected(true);

    }


    /**
     * Each show resets the tool highlight to pixelate, whatever tool was active before the last
     * hide.
     */
    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
        if (mMosaicCallback != null) {
            mMosaicCallback.show();
        }
        clearMosaicStatus();
        mImgFragmentMosaicBase.setSelected(true);

    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mMosaicCallback != null) {
            mMosaicCallback.hide();
        }
        // The scaled cover source is released here. A later pixelate or blur tap needs a fresh
        // setOriginalBitmap.
        if (mMosaicBitmap != null && !mMosaicBitmap.isRecycled()) {
            mMosaicBitmap.recycle();
            mMosaicBitmap = null;
        }
    }

    /**
     * Only successful results with the mosaic request code are handled. Any other result is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MOSAIC:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    String path;

                    // The path is chosen in this order: a crop without compression uses the cut
                    // path, any compressed result uses the compress path, and anything else uses
                    // the original path.
                    if (media.isCut() && !media.isCompressed()) {
                        path = media.getCutPath();
                    } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                        path = media.getCompressPath();
                    } else {
                        path = media.getPath();
                    }
                    // The picked image is stretched to the canvas size, so the custom cover lines
                    // up with the drawing view's pixels.
                    Bitmap bitmap = FileUtils.ResizeBitmap(BitmapUtils.loadBitmap(path), mFinalWidth, mFinalHeight);
                    mMosaicFragmentMosaic.setMosaicResource(bitmap);
                    break;
            }
        }
    }

    /**
     * Builds the save result. The background step checks that the view can supply both bitmaps,
     * and the main-thread step publishes them.
     */
    public class GegerateMosaicTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * mMosaicBitmap shadows the outer field of the same name. hide() recycles the outer one,
         * not this one.
         */
        private Bitmap mMosaicBitmap;

        /**
         * The view's cache bitmap, which gets wrapped in a MosaicOperate so the edit can be
         * recorded as an operation.
         */
        private Bitmap mCacheBitmap;

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Both bitmaps are read here only to test for null. onPostExecute fetches them from
            // the view again rather than using these fields.
            mMosaicBitmap = mMosaicFragmentMosaic.getMosaicBitmap();
            mCacheBitmap = mMosaicFragmentMosaic.getCacheBitmap();
            if (mMosaicBitmap != null && mCacheBitmap != null) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // On success the callback receives the final bitmap first, then the operation, and
            // only then is the panel hidden, which recycles the outer scaled copy.
            if (success) {
                if (mMosaicCallback != null) {
                    mMosaicCallback.update(mMosaicFragmentMosaic.getMosaicBitmap());
                    mMosaicCallback.addOperate(new MosaicOperate(mMosaicFragmentMosaic.getCacheBitmap()));
                    hide();
                }
            } else {
                hide();
            }
        }
    }

}
