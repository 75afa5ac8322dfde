/*
 * Drives a one-slider adjustment panel for brightness, saturation, contrast, sharpen and sketch.
 * setCurrentMode makes the matching GPU filter, hands it to the callback for a live preview, and
 * resets the slider to 50 without firing its listener. Slider moves then adjust that filter and
 * are forwarded to postProgress. On save, progress 50 just closes; any other value is baked into
 * the bitmap from setBitmap by GpuFilterUtil.apply, sent to update(), and recorded as a GpuOperate
 * of mode and progress. setGpuProcessCallback must be called before setCurrentMode, which uses the
 * callback without a null check.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.util.FilterAdjustHelper;
import com.brivaza.imageeditor.util.GpuFilterUtil;
import com.brivaza.imageeditor.modules.edit.operate.GpuOperate;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

public class GpuImageHelper implements Helper, View.OnClickListener {

    /**
     * Mode values are passed to setCurrentMode, GpuFilterUtil.apply and GpuOperate.
     */
    public static final int MODE_BRIGHTNESS = 1;
    public static final int MODE_SATURATION = 2;
    public static final int MODE_CONTRAST = 3;
    public static final int MODE_SHARPEN = 4;
    public static final int MODE_WEAK_PIXEL = 5;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mRootView;
    private View mView;
    private boolean isAddView;
    private ImageView mImgFragmentGpuImageCancel;
    private ImageView mImgFragmentGpuImageSave;
    private SeekBar mSbFragmentGpuImage;
    private TextView mTvFragmentGpuImageAdjust;
    private GpuProcessCallback mGpuProcessCallback;
    private Bitmap mBitmap;
    private FilterAdjustHelper.ProgressAdjuster mFilterAdjuster;
    private GPUImageFilter mCurrentFilter;
    /**
     * Stays 0 until setCurrentMode is called. No case matches 0.
     */
    private int currentMode = 0;
    /**
     * Kept in a field so setCurrentMode can detach it while resetting the bar and then put it
     * back.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    /**
     * 初始化GpuImage
     */
    public GpuImageHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.fragment_gpu_image, mRootView, false);
        mImgFragmentGpuImageCancel = (ImageView) mView.findViewById(R.id.img_fragment_gpu_image_cancel);
        mImgFragmentGpuImageSave = (ImageView) mView.findViewById(R.id.img_fragment_gpu_image_save);
        mSbFragmentGpuImage = (SeekBar) mView.findViewById(R.id.sb_fragment_gpu_image);
        mTvFragmentGpuImageAdjust = (TextView) mView.findViewById(R.id.tv_fragment_gpu_image_adjust);
        mImgFragmentGpuImageCancel.setOnClickListener(this);
        mImgFragmentGpuImageSave.setOnClickListener(this);
        initGpuImageView();
    }

    private void initGpuImageView() {
        mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the adjuster from the last setCurrentMode call, so the bar only drives the
                // filter that is currently previewed.
                mFilterAdjuster.adjust(progress);
                mGpuProcessCallback.postProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }


    /**
     * 设置bitmap对象
     */
    public void setBitmap(Bitmap bitmap) {
        // Source image for the save step. Only the result of GpuFilterUtil.apply is sent on, not
        // this bitmap.
        mBitmap = bitmap;
    }

    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
        if (mGpuProcessCallback != null) {
            mGpuProcessCallback.show();
        }
    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mGpuProcessCallback != null) {
            mGpuProcessCallback.hide();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fragment_gpu_image_cancel: {
                hide();
            }
            break;
            case R.id.img_fragment_gpu_image_save: {
                // 50 is the starting position set by setCurrentMode, so saving there records no
                // operation.
                if (mSbFragmentGpuImage.getProgress() == 50) {
                    hide();
                    return;
                }
                // The saved image is computed from mBitmap with the same mode and progress, not
                // read back from the GL preview.
                Bitmap bitmap = GpuFilterUtil.apply(mBitmap, currentMode, mSbFragmentGpuImage.getProgress());
                mGpuProcessCallback.update(bitmap);
                GpuOperate operate = new GpuOperate(currentMode, mSbFragmentGpuImage.getProgress());
                mGpuProcessCallback.addOperate(operate);
                hide();
            }
            break;
        }
    }

    public void setGpuProcessCallback(GpuProcessCallback gpuProcessCallback) {
        this.mGpuProcessCallback = gpuProcessCallback;
    }

    /**
     * An unmatched mode leaves mCurrentFilter as it was before the call.
     */
    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
        switch (currentMode) {
            case MODE_BRIGHTNESS: {
                mCurrentFilter = new GPUImageBrightnessFilter();
            }
            break;
            case MODE_SATURATION: {
                mCurrentFilter = new GPUImageSaturationFilter();
            }
            break;
            case MODE_CONTRAST: {
                mCurrentFilter = new GPUImageContrastFilter();
                // Only contrast and sharpen set the label. The other modes keep the text from
                // earlier.
                mTvFragmentGpuImageAdjust.setText("对比度:");
            }
            break;
            case MODE_SHARPEN: {
                mCurrentFilter = new GPUImageSharpenFilter();
                mTvFragmentGpuImageAdjust.setText("锐化:");
            }
            break;
            case MODE_WEAK_PIXEL: {
                mCurrentFilter = new GPUImageSketchFilter();
            }
            break;
        }
        mGpuProcessCallback.init(mCurrentFilter);
        // A new adjuster is built for each mode, so the slider always drives the filter just
        // handed to init().
        mFilterAdjuster = new FilterAdjustHelper.ProgressAdjuster(mCurrentFilter);
        // The preview starts where the bar does, at 50, which saving treats as no change.
        mFilterAdjuster.adjust(50);
        // Filters the adjuster cannot tune hide both the bar and its label.
        if (mFilterAdjuster.isAdjustable()) {
            mSbFragmentGpuImage.setVisibility(View.VISIBLE);
            mTvFragmentGpuImageAdjust.setVisibility(View.VISIBLE);
        } else {
            mSbFragmentGpuImage.setVisibility(View.GONE);
            mTvFragmentGpuImageAdjust.setVisibility(View.GONE);
        }
        // 重置进度时不触发监听
        mSbFragmentGpuImage.setOnSeekBarChangeListener(null);
        mSbFragmentGpuImage.setProgress(50);
        mSbFragmentGpuImage.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    public interface GpuProcessCallback extends ImageEditHelper {

        void postProgress(int progress);

        void init(GPUImageFilter filter);

    }


}
