/*
 * Drives the rotate panel of the image editor. It inflates a detached layout, adds it to the root
 * view on show and removes it on hide, and turns a seek bar, a fine scale and four preset labels
 * into a rotation angle. The bar gives a coarse angle offset by 180, and the scale adds a fine
 * amount on top of it. Each change is posted to the status listener for preview, and a preset pick
 * restyles its label. On save, the summed angle is recorded as a RotateOperate, and a background
 * task rotates the stored bitmap and hands the result to the listener's update.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.modules.edit.operate.RotateOperate;
import com.valdano.library.views.ScaleView;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class RotateImageHelper implements Helper, View.OnClickListener {
    //定义全局变量
    private Context mContext;


    private LayoutInflater mLayoutInflater;

    //声明view
    private View mView;
    private ImageView mImgFragmentRotateCancel;
    private ImageView mImgFragmentRotateSave;
    private SeekBar mSbFragmentRotate;
    private TextView mTvFragmentRotateOriginal;
    private TextView mTvFragmentRotateFirst;
    private TextView mTvFragmentRotateSecond;
    private TextView mTvFragmentRotateThird;
    private TextView mTvFragmentRotateCurrent;
    private ScaleView mScaleFragmentRotate;

    //小刻度进度和进度条角度
    private int mSmallProgress;
    /**
     * Coarse angle from the bar, which is its progress minus 180, so progress 180 is 0° and
     * progress 90 is -90°.
     */
    private int mProgress;

    //定义状态修改接口
    private OnStatusChangeListener mOnStatusChangeListener;

    //设置接口方法
    public void setOnStatusChangeListener(OnStatusChangeListener mOnStatusChangeListener) {
        // The bar is set to 180 before its listener is attached, so that first move posts nothing.
        // This method must run before any preset, reset or scale change, because those reach the
        // listener without a null check.
        this.mOnStatusChangeListener = mOnStatusChangeListener;


        //初始化进度值
        mSbFragmentRotate.setProgress(180);

        //对进度条添加拖动事件
        mSbFragmentRotate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag by hand clears the fine offset. Programmatic moves from presets and
                // reset clear it themselves.
                if (fromUser) {
                    mSmallProgress = 0;
                    mScaleFragmentRotate.resetScroll();
                }

                // The raw signed angle is posted, but the label shows it wrapped into 0..359, so
                // -90 displays as 270°.
                mProgress = progress - 180;
                if (mProgress < 0) {
                    mTvFragmentRotateCurrent.setText((mProgress + 360) + "°");
                } else {
                    mTvFragmentRotateCurrent.setText(mProgress + "°");
                }
                // Any move clears the preset highlight. onClick restyles its preset after calling
                // setProgress, so its highlight survives this.
                mOnStatusChangeListener.postProgress(mProgress);
                //清除选项的选中状态
                changeDegree(null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //声明父布局并设置是否添加一个父view
    private ViewGroup mRootView;
    /**
     * Keeps show and hide from adding or removing the view twice.
     */
    private boolean isAddView;
    private RotateImageView mRotateImageView;
    /**
     * Source for the save task, which reads this field rather than its execute argument.
     */
    private Bitmap originalBitmap;
    /**
     * The preset labels, in the order that changeDegree walks them.
     */
    private List<TextView> mTextViews = new ArrayList<>();

    public RotateImageHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; show() does the attaching.
        mView = mLayoutInflater.inflate(R.layout.fragment_rotate, mRootView, false);

        //初始化界面组件
        mImgFragmentRotateCancel = (ImageView) mView.findViewById(R.id.img_fragment_rotate_cancel);
        mImgFragmentRotateSave = (ImageView) mView.findViewById(R.id.img_fragment_rotate_save);
        mSbFragmentRotate = (SeekBar) mView.findViewById(R.id.sb_fragment_rotate);
        mTvFragmentRotateOriginal = (TextView) mView.findViewById(R.id.tv_fragment_rotate_original);
        mTvFragmentRotateFirst = (TextView) mView.findViewById(R.id.tv_fragment_rotate_first);
        mTvFragmentRotateSecond = (TextView) mView.findViewById(R.id.tv_fragment_rotate_second);
        mTvFragmentRotateThird = (TextView) mView.findViewById(R.id.tv_fragment_rotate_third);
        mTvFragmentRotateCurrent = (TextView) mView.findViewById(R.id.tv_fragment_rotate_current);
        mScaleFragmentRotate = (ScaleView) mView.findViewById(R.id.scale_fragment_rotate);

        //组件加入集合
        mTextViews.add(mTvFragmentRotateOriginal);
        mTextViews.add(mTvFragmentRotateFirst);
        mTextViews.add(mTvFragmentRotateSecond);
        mTextViews.add(mTvFragmentRotateThird);

        mImgFragmentRotateCancel.setOnClickListener(this);
        mImgFragmentRotateSave.setOnClickListener(this);
        mTvFragmentRotateOriginal.setOnClickListener(this);
        mTvFragmentRotateFirst.setOnClickListener(this);
        mTvFragmentRotateSecond.setOnClickListener(this);
        mTvFragmentRotateThird.setOnClickListener(this);

        //刻度盘监听
        mScaleFragmentRotate.setOnScaleChangeListener(new ScaleView.OnScaleChangeListener() {

            @Override
            public void onChange(int value) {
                // The preview is the fine value plus the bar angle. For example, a bar angle of
                // -90 with a scale value of 10 gives -80, which is shown and posted as 280.
                mSmallProgress = value;
                int changedValue = mSmallProgress + mProgress;
                if (changedValue < 0) {
                    changedValue += 360;
                }
                mTvFragmentRotateCurrent.setText(changedValue + "°");
                // Unlike the bar, the scale posts the wrapped value.
                mOnStatusChangeListener.postProgress(changedValue);
                //清除选项的选中状态
                changeDegree(null);
            }
        });

    }


    //更改选择选项的样式
    public void changeDegree(TextView tv) {
        // Only the matching label is enlarged, selected and bolded. Passing null resets all of
        // them.
        for (TextView textView : mTextViews) {
            if (textView == tv) {
                textView.setTextSize(18);
                textView.setSelected(true);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTextSize(16);
                textView.setSelected(false);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.hide();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // hide runs before reset, so the 0° that reset posts arrives after the panel has
            // closed.
            case R.id.img_fragment_rotate_cancel:
                hide();
                reset();
                break;
            case R.id.img_fragment_rotate_save:
                // The angle is the bar's plus the fine scale's, as the preview shows it.
                int degree = mProgress + mSmallProgress;
                // A zero total is treated as no change: the panel closes and no operation or task
                // is created.
                if (degree == 0) {
                    hide();
                    return;
                }
                // The degree stays signed, so -90 is recorded as -90 rather than 270.
                mOnStatusChangeListener.addOperate(new RotateOperate(degree));

                // originalBitmap must have been set through setRotateImageView first.
                new SaveRotateImageTask(degree).execute(originalBitmap);
                break;
            case R.id.tv_fragment_rotate_original:
                reset();
                changeDegree(mTvFragmentRotateOriginal);

                break;
            case R.id.tv_fragment_rotate_first:
                // Each preset first returns to 0° so that the next setProgress differs from the
                // current one. The bar listener then derives mProgress, for example 270 - 180 =
                // 90.
                reset();
                mSmallProgress = 0;
                mSbFragmentRotate.setProgress(270);

                changeDegree(mTvFragmentRotateFirst);
                break;
            case R.id.tv_fragment_rotate_second:
                reset();
                // Matches what the bar listener derives from 360, which is 360 - 180.
                mProgress = 180;
                mSbFragmentRotate.setProgress(360);

                changeDegree(mTvFragmentRotateSecond);
                break;
            case R.id.tv_fragment_rotate_third:
                reset();
                // Same as what the listener derives from 90, which is 90 - 180. The label then
                // shows 270°.
                mProgress = -90;
                mSbFragmentRotate.setProgress(90);
                changeDegree(mTvFragmentRotateThird);
                break;
        }
    }

    public void reset() {
        // Back to 0°, with the fine scale cleared both in the field and on the view.
        mSbFragmentRotate.setProgress(180);
        mSmallProgress = 0;
        mScaleFragmentRotate.resetScroll();
    }

    /**
     * Supplies the bitmap that a later save rotates.
     */
    public void setRotateImageView(RotateImageView rotateImageView, Bitmap bitmap) {
        this.mRotateImageView = rotateImageView;
        this.originalBitmap = bitmap;
    }

    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.show();
        }
    }

    /**
     * Besides postProgress, the helper calls show, hide, addOperate and update on this listener.
     */
    public interface OnStatusChangeListener extends ImageEditHelper {
        //旋转修改图片
        public void postProgress(int progress);
    }

    //异步旋转图片
    public class SaveRotateImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private final int degree;

        public SaveRotateImageTask(int degree) {
            this.degree = degree;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Matrix matrix = new Matrix();
            // Rotates about the bitmap's centre by the signed degree.
            matrix.setRotate(degree, originalBitmap.getWidth() / 2.0f, originalBitmap.getHeight() / 2.0f);
            // Filtering is on. createBitmap sizes the result to the rotated bounds, so a 90° turn
            // of a 400×300 bitmap yields 300×400.
            return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves the listener's image unchanged.
            if (bitmap == null) {
                return;
            }
            // Runs on the UI thread, so the listener can update views directly.
            mOnStatusChangeListener.update(bitmap);
        }
    }
}
