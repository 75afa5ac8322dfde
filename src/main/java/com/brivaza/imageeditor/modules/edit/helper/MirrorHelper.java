/*
 * Lets the user flip an image horizontally and vertically in a panel added to the root view,
 * previewing each flip through the ImageEditHelper given to setOnMirrorChangeListener. setBitmap
 * stores the image as both the original and the current bitmap. Each flip tap bumps a counter and
 * starts a MirrorTask that draws a flipped copy of the original off the main thread, and only the
 * latest task's result replaces the current bitmap. Flipped copies are recycled when replaced,
 * cancelled or reset, but the original never is. Save records the flip parities as a
 * MirrorOperate, and cancel shows the original again through the edit helper.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.modules.edit.operate.MirrorOperate;

public class MirrorHelper implements View.OnClickListener, Helper {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mView;
    /**
     * Edit helper that receives preview bitmaps through update, the saved operation through
     * addOperate, and the panel's show and hide calls.
     */
    private ImageEditHelper mOnMirrorChangeListener;
    /**
     * Image given to setBitmap. Every flip is drawn from it, and nothing in this class recycles
     * it.
     */
    private Bitmap mOriginalBitmap;
    /**
     * Bitmap currently shown: either the original or the latest flipped copy, which is recycled
     * once something replaces it.
     */
    private Bitmap mBitmap;
    private ViewGroup mRootView;
    /**
     * True while mView is attached to mRootView, so show and hide add or remove it only once.
     */
    private boolean isAddView;

    private RelativeLayout mRlFragmentMirrorFunction;
    private ImageView mImgFragmentMirrorCancel;
    private ImageView mImgFragmentMirrorSave;
    private LinearLayout mLlFragmentMirrorReset;
    private ImageView mImgFragmentMirrorReset;
    private LinearLayout mLlFragmentMirrorHorizontal;
    private ImageView mImgFragmentMirrorHorizontal;
    private LinearLayout mLlFragmentMirrorVertical;
    private ImageView mImgFragmentMirrorVertical;
    private TextView mTvFragmentMirrorHorizontal;
    private TextView mTvFragmentMirrorVertical;
    private TextView mTvFragmentMirrorReset;

    /**
     * Count taps per direction; only parity matters, e.g. three horizontal flips give 3
     * % 2 = 1, so horizontal is saved as true.
     */
    private int horizontalMirrorCount;
    /**
     * Same parity rule as the horizontal count, for vertical flips.
     */
    private int vertcialMirrorCount;
    /**
     * The latest flip task. Only its result is shown; cancel and reset clear it, so a task still
     * running then shows nothing.
     */
    private MirrorTask mTask;


    public MirrorHelper(Context context,ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initView();
        initData();
    }

    /**
     * isSelected is the label's current state, and the style is set to its opposite. True gives
     * 16sp normal grey text and clears selection; false gives 18sp bold highlighted text and sets
     * it. Passing textView.isSelected() toggles the label, while passing true forces the
     * unselected look.
     */
    private void changeStatus(TextView textView, boolean isSelected) {

        if (isSelected) {
            textView.setTextSize(16);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setSelected(false);
        } else {
            textView.setTextSize(18);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(Color.parseColor("#FFBE00"));
            textView.setSelected(true);
        }
    }

    private void initView() {
        mView = mLayoutInflater.inflate(R.layout.fragment_mirror, mRootView, false);

        mRlFragmentMirrorFunction = (RelativeLayout) mView.findViewById(R.id.rl_fragment_mirror_function);
        mImgFragmentMirrorCancel = (ImageView) mView.findViewById(R.id.img_fragment_mirror_cancel);
        mImgFragmentMirrorSave = (ImageView) mView.findViewById(R.id.img_fragment_mirror_save);
        mTvFragmentMirrorHorizontal = (TextView) mView.findViewById(R.id.tv_fragment_mirror_horizontal);
        mTvFragmentMirrorVertical = (TextView) mView.findViewById(R.id.tv_fragment_mirror_vertical);
        mTvFragmentMirrorReset = (TextView) mView.findViewById(R.id.tv_fragment_mirror_reset);
        mLlFragmentMirrorReset = (LinearLayout) mView.findViewById(R.id.ll_fragment_mirror_reset);
        mImgFragmentMirrorReset = (ImageView) mView.findViewById(R.id.img_fragment_mirror_reset);
        mLlFragmentMirrorHorizontal = (LinearLayout) mView.findViewById(R.id.ll_fragment_mirror_horizontal);
        mImgFragmentMirrorHorizontal = (ImageView) mView.findViewById(R.id.img_fragment_mirror_horizontal);
        mLlFragmentMirrorVertical = (LinearLayout) mView.findViewById(R.id.ll_fragment_mirror_vertical);
        mImgFragmentMirrorVertical = (ImageView) mView.findViewById(R.id.img_fragment_mirror_vertical);

        // Consumes every touch on the panel so it does not reach views behind it.
        mRlFragmentMirrorFunction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mImgFragmentMirrorCancel.setOnClickListener(this);
        mImgFragmentMirrorSave.setOnClickListener(this);
        mLlFragmentMirrorReset.setOnClickListener(this);
        mLlFragmentMirrorHorizontal.setOnClickListener(this);
        mLlFragmentMirrorVertical.setOnClickListener(this);

    }

    private void initData() {

    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }

        if (mOnMirrorChangeListener != null) {
            mOnMirrorChangeListener.hide();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fragment_mirror_cancel:
                // Clearing the task first makes any flip still running recycle its own result in
                // onPostExecute instead of showing it.
                mTask = null;
                // Only a flipped copy is recycled here. The original stays alive because it is
                // shown again just below.
                if (mBitmap != null && mBitmap != mOriginalBitmap && !mBitmap.isRecycled()) {
                    mBitmap.recycle();

                }
                mOnMirrorChangeListener.update(mOriginalBitmap);
                hide();
                break;
            case R.id.img_fragment_mirror_save:
                // Flips already appear in the preview, so save only records parities. For example,
                // two horizontal taps and one vertical tap give MirrorOperate(false, true).
                mOnMirrorChangeListener.addOperate(new MirrorOperate((horizontalMirrorCount%2 == 0 ? false : true ), vertcialMirrorCount%2 == 0 ? false : true));
                hide();
                break;
            case R.id.ll_fragment_mirror_reset:
                horizontalMirrorCount = 0;
                vertcialMirrorCount = 0;
                mTask = null;
                // Passing true forces both labels into the unselected style.
                changeStatus(mTvFragmentMirrorHorizontal, true);
                changeStatus(mTvFragmentMirrorVertical, true);
                // 回到原图，之后的镜像从原图开始
                if (mBitmap != null && mBitmap != mOriginalBitmap && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                // mBitmap is the original again, so the identity check in onPostExecute keeps the
                // next flip result from recycling it.
                mBitmap = mOriginalBitmap;
                mOnMirrorChangeListener.update(mOriginalBitmap);
                mImgFragmentMirrorHorizontal.setSelected(false);
                mImgFragmentMirrorVertical.setSelected(false);
                break;
            case R.id.ll_fragment_mirror_horizontal:
                // The counter goes up before the task starts, so the task gets the new parity.
                // With counts of 1 horizontal and 0 vertical, it runs with (true, false).
                changeStatus(mTvFragmentMirrorHorizontal, mTvFragmentMirrorHorizontal.isSelected());
                horizontalMirrorCount++;
                (mTask = new MirrorTask()).execute(horizontalMirrorCount % 2 == 1, vertcialMirrorCount % 2 == 1);
                mImgFragmentMirrorHorizontal.setSelected(!mImgFragmentMirrorHorizontal.isSelected());
                break;
            case R.id.ll_fragment_mirror_vertical:
                changeStatus(mTvFragmentMirrorVertical, mTvFragmentMirrorVertical.isSelected());
                vertcialMirrorCount++;
                (mTask = new MirrorTask()).execute(horizontalMirrorCount % 2 == 1, vertcialMirrorCount % 2 == 1);
                mImgFragmentMirrorVertical.setSelected(!mImgFragmentMirrorVertical.isSelected());
                break;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mOriginalBitmap = bitmap;
        // Both fields point at the same bitmap until a flip result arrives. The identity checks in
        // onClick and onPostExecute keep this bitmap from being recycled.
        mBitmap = bitmap;
    }


    public void setOnMirrorChangeListener(ImageEditHelper onMirrorChangeListener) {
        mOnMirrorChangeListener = onMirrorChangeListener;
    }

    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }

        if (mOnMirrorChangeListener != null) {
            mOnMirrorChangeListener.show();
        }
    }

    /**
     * Each run draws the original flipped by the parities counted when its tap was made
     * (horizontal, vertical), so quick taps all count; two horizontal flips restore the original
     * orientation.
     */
    public class MirrorTask extends AsyncTask<Boolean, Void, Bitmap> {

        // 绘制bitmap的画笔
        private final Paint mPaint;

        private Matrix mMatrix = new Matrix();

        public MirrorTask() {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
        }

        @Override
        protected Bitmap doInBackground(Boolean... params) {

            // Drawing into a new bitmap of the same size and config leaves the original intact,
            // and the original is never recycled here, so cancel and reset can't pull it away.
            Bitmap resultBitmap = Bitmap.createBitmap(mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight(), mOriginalBitmap.getConfig());
            Canvas canvas = new Canvas(resultBitmap);
            // Starts from the identity matrix, so with both flags false the copy is drawn
            // unflipped.
            mMatrix.reset();

            if (params[0]) {
                // Scaling by -1 and then shifting by the width maps x to width - x. In a
                // 100-pixel-wide image, column 0 lands at 100 and column 99 at 1.
                mMatrix.setScale(-1, 1);
                mMatrix.postTranslate(mOriginalBitmap.getWidth(), 0);
            }
            if (params[1]) {
                // postScale and postTranslate apply after the horizontal step, so both flips
                // combine, and y maps to height - y.
                mMatrix.postScale(1, -1);
                mMatrix.postTranslate(0, mOriginalBitmap.getHeight());
            }

            canvas.drawBitmap(mOriginalBitmap, mMatrix, mPaint);
            canvas.save();
            return resultBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A later tap's task, or a cancel or reset, has made this result stale.
            if (this != mTask) {
                // The stale copy is never shown, so it is recycled right away.
                bitmap.recycle();
                return;
            }

            // The previous copy is recycled before being replaced, unless it is the original.
            if (mBitmap != null && !mBitmap.isRecycled() && mBitmap != mOriginalBitmap) {
                mBitmap.recycle();
            }
            mBitmap = bitmap;
            mOnMirrorChangeListener.update(mBitmap);
        }
    }
}
