/*
 * Drives a panel with two seek bars, skin smoothing and whitening, that preview their effect on
 * the image. Releasing either bar runs doBeautyTask, which reads both levels and starts a
 * BeautyTask. The task processes a fresh copy of originalBitmap in the background and hands the
 * result to the listener's update. Cancel restores originalBitmap and save records the two levels
 * as a BeautyOperate; both then hide, which stops any running task and resets the bars to zero.
 * setOriginalBitmap and setOnBeautyChangeListener must be called before the bars are used.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.operate.BeautyOperate;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

/**
 * 美颜模块
 */
public class BeautyHelper implements Helper, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context mContext;
    private ViewGroup mRootView;
    private LayoutInflater mLayoutInflater;
    private View mView;
    private boolean isAddView;

    private ImageView mImgFragmentBeautyCancel;
    private ImageView mImgFragmentBeautySave;
    private SeekBar mSbFragmentBeautySkin;
    private SeekBar mSbFragmentBeautyWhite;

    private ImageEditHelper mOnBeautyChangeListener;
    private Bitmap originalBitmap;
    /**
     * Levels read from the bars at the last release, kept so save records the values of the last
     * preview request.
     */
    private int mSkinProgress;
    private int mWhiteProgress;
    /**
     * Last bitmap produced by a task; it is recycled when the next result replaces it.
     */
    private Bitmap mCacheBitmap;
    private BeautyTask mBeautyTask;

    public BeautyHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.fragment_beauty, mRootView, false);
        mImgFragmentBeautyCancel = mView.findViewById(R.id.img_fragment_beauty_cancel);
        mImgFragmentBeautySave = mView.findViewById(R.id.img_fragment_beauty_save);
        mSbFragmentBeautySkin = mView.findViewById(R.id.sb_fragment_beauty_skin);
        mSbFragmentBeautyWhite = mView.findViewById(R.id.sb_fragment_beauty_white);
        mImgFragmentBeautyCancel.setOnClickListener(this);
        mImgFragmentBeautySave.setOnClickListener(this);
        mSbFragmentBeautySkin.setOnSeekBarChangeListener(this);
        mSbFragmentBeautyWhite.setOnSeekBarChangeListener(this);
    }

    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
        if (mOnBeautyChangeListener != null) {
            mOnBeautyChangeListener.show();
        }
    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mOnBeautyChangeListener != null) {
            mOnBeautyChangeListener.hide();
        }
        // A task still running would otherwise deliver a preview after the panel is closed.
        // Cancelled tasks report to onCancelled instead of onPostExecute.
        if (mBeautyTask != null && !mBeautyTask.isCancelled()) {
            mBeautyTask.cancel(true);
        }
        mSkinProgress = 0;
        mWhiteProgress = 0;
        mSbFragmentBeautySkin.setProgress(0);
        mSbFragmentBeautyWhite.setProgress(0);
        // The reference is dropped but the bitmap is not recycled here.
        mCacheBitmap = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_beauty_cancel://取消美颜
                // Pushes the untouched original back to undo any preview.
                mOnBeautyChangeListener.update(originalBitmap);
                hide();
                break;
            case R.id.img_fragment_beauty_save://提交美颜
                // Only the two levels are recorded, not the preview bitmap.
                mOnBeautyChangeListener.addOperate(new BeautyOperate(mSkinProgress, mWhiteProgress));
                hide();
                break;
        }

    }

    /**
     * Dragging does nothing; processing starts only when the finger lifts, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        doBeautyTask();
    }

    protected void doBeautyTask() {
        mSkinProgress = mSbFragmentBeautySkin.getProgress();
        mWhiteProgress = mSbFragmentBeautyWhite.getProgress();

        // With both bars at zero the original is shown directly and no task starts, for example
        // after moving smoothing back to 0 while whitening is already 0.
        if (mSkinProgress == 0 && mWhiteProgress == 0) {
            mOnBeautyChangeListener.update(originalBitmap);
            return;
        }

        // Only the newest task may deliver a result, so a slower earlier run cannot overwrite a
        // later preview.
        if (mBeautyTask != null && !mBeautyTask.isCancelled()) {
            mBeautyTask.cancel(true);
        }

        // The int progress values widen to float, and the 0 passed to execute is not read by
        // doInBackground.
        mBeautyTask = new BeautyTask(mSkinProgress, mWhiteProgress);
        mBeautyTask.execute(0);
    }

    private final class BeautyTask extends AsyncTask<Integer, Void, Bitmap> {
        private float smoothVal, whiteVal;
        private Dialog dialog;

        public BeautyTask(float smoothVal, float whiteVal) {
            this.smoothVal = smoothVal;
            this.whiteVal = whiteVal;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = BaseActivity.getLoadingDialog(mContext, R.string.handing, false);
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // PhotoProcessing changes the bitmap in place, so it works on a mutable copy.
            // originalBitmap stays untouched and each run starts from it, so new levels replace
            // earlier ones instead of stacking.
            Bitmap result = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            PhotoProcessing.handleSmooth(result, smoothVal);
            PhotoProcessing.handleWhiteSkin(result, whiteVal);
            return result;
        }

        /**
         * Both cancel callbacks dismiss the loading dialog, which onPostExecute would otherwise
         * close.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            dialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            dialog.dismiss();
            if (bitmap == null) {
                return;
            }
            mOnBeautyChangeListener.update(bitmap);
            // The new bitmap is handed to the listener before the previous preview is recycled.
            // originalBitmap is never recycled here because mCacheBitmap only ever holds task
            // results.
            if (mCacheBitmap != null) {
                mCacheBitmap.recycle();
            }

            mCacheBitmap = bitmap;
        }
    }


    public void setOnBeautyChangeListener(ImageEditHelper onBeautyChangeListener) {
        mOnBeautyChangeListener = onBeautyChangeListener;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }
}
