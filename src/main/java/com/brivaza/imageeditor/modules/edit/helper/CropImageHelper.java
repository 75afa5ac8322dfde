/*
 * Drives the crop panel, a horizontal list of aspect ratios plus save and cancel buttons that act
 * on a CropImageView given through init. Tapping a ratio forwards its value to the listener's
 * postRatio. Save starts a CropImageTask, which maps the view's crop rectangle into bitmap pixels,
 * cuts that region from originalBitmap and passes the result to update. In the same step it
 * records a CropOperate built from the rectangle and the view's size. Cancel only hides the panel.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.CropRatioBean;
import com.brivaza.imageeditor.modules.edit.operate.CropOperate;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.ui.adapters.CropRatioAdapter;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;
import com.xinlan.imageeditlibrary.editimage.view.CropImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：图片裁剪模块
 */
public class CropImageHelper implements Helper, View.OnClickListener {
    /**
     * Adds postRatio, which receives a chosen aspect ratio, to the calls ImageEditHelper already
     * provides.
     */
    public interface OnCropListener extends ImageEditHelper {
        void postRatio(float ratio);
    }

    private Context mContext;
    private ViewGroup mRootView;
    private LayoutInflater mLayoutInflater;
    private View mView;
    private boolean isAddView;

    private ImageView mImgFragmentCropSave;
    private ImageView mImgFragmentCropCancel;
    private RecyclerView mRecyclerFragmentCropRatio;

    private CropRatioAdapter mCropRatioAdapter;
    private OnCropListener mOnCropListener;
    private CropImageView mCropActivityEdit;
    private Bitmap originalBitmap;

    public CropImageHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.fragment_crop, mRootView, false);
        mImgFragmentCropCancel = mView.findViewById(R.id.img_fragment_crop_cancel);
        mImgFragmentCropSave = mView.findViewById(R.id.img_fragment_crop_save);
        mRecyclerFragmentCropRatio = mView.findViewById(R.id.recycler_fragment_crop_ratio);

        mImgFragmentCropCancel.setOnClickListener(this);
        mImgFragmentCropSave.setOnClickListener(this);

        List<CropRatioBean> cropRatioBeanList = new ArrayList<>();

        // The first entry, ratio -1.0f, starts selected. Every other ratio is the first number of
        // its label divided by the second, so 16:9 gives about 1.778 and 1:2 gives 0.5.
        CropRatioBean cropRatio = new CropRatioBean("自由", -1.0f);
        cropRatio.setSelected(true);
        cropRatioBeanList.add(cropRatio);
        cropRatioBeanList.add(new CropRatioBean("1:1", 1.0f));
        cropRatioBeanList.add(new CropRatioBean("1:2", 1 / 2.0f));
        cropRatioBeanList.add(new CropRatioBean("1:3", 1 / 3.0f));
        cropRatioBeanList.add(new CropRatioBean("2:1", 2.0f));
        cropRatioBeanList.add(new CropRatioBean("2:3", 2 / 3.0f));
        cropRatioBeanList.add(new CropRatioBean("3:1", 3.0f));
        cropRatioBeanList.add(new CropRatioBean("3:2", 3 / 2.0f));
        cropRatioBeanList.add(new CropRatioBean("3:4", 3 / 4.0f));
        cropRatioBeanList.add(new CropRatioBean("4:3", 4 / 3.0f));
        cropRatioBeanList.add(new CropRatioBean("5:3", 5 / 3.0f));
        cropRatioBeanList.add(new CropRatioBean("5:4", 5 / 4.0f));
        cropRatioBeanList.add(new CropRatioBean("16:9", 16 / 9.0f));
        mCropRatioAdapter = new CropRatioAdapter(mContext, cropRatioBeanList);
        mRecyclerFragmentCropRatio.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mCropRatioAdapter.setOnRatioClickListener(new CropRatioAdapter.OnRatioClickListener() {
            @Override
            public void onClick(CropRatioBean ratio) {
                float fixedRatio = ratio.getRatio();
                mOnCropListener.postRatio(fixedRatio);
            }
        });
        mRecyclerFragmentCropRatio.setAdapter(mCropRatioAdapter);
    }

    /**
     * Reads mCropActivityEdit, so init must have been called before it is executed.
     */
    private final class CropImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // The rectangle is mapped through the inverse of the view's matrix to get pixel
            // coordinates in the bitmap. With a bitmap 2000 px wide drawn at scale 0.5 and no
            // offset, a rectangle from x 100 to 500 becomes x 200 to 1000.
            RectF cropRectF = mCropActivityEdit.getCropRect();
            //获取变换矩阵
            Matrix currentAMatrix = mCropActivityEdit.getMatrix();
            float[] value = new float[9];
            currentAMatrix.getValues(value);
            // Matrix3 inverts the nine values from getValues, and the result is loaded back into
            // an Android Matrix so mapRect can apply it.
            float[] invertAMatrix = new Matrix3(value).inverseMatrix().getValues();
            Matrix denseMatrix = new Matrix();
            denseMatrix.setValues(invertAMatrix);
            denseMatrix.mapRect(cropRectF);
            // The float edges are truncated to ints. The region must lie inside the bitmap, since
            // createBitmap throws IllegalArgumentException when it extends past an edge.
            return Bitmap.createBitmap(params[0], (int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.width(), (int) cropRectF.height());
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                return;
            }
            mOnCropListener.update(bitmap);
        }
    }


    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
        if (mOnCropListener != null) {
            mOnCropListener.show();
        }
    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mOnCropListener != null) {
            mOnCropListener.hide();
        }
    }

    /**
     * Supplies the crop view and the bitmap that CropImageTask cuts from; both are needed before
     * save is tapped.
     */
    public void init(CropImageView cropActivityEdit, Bitmap originalBitmap) {
        this.mCropActivityEdit = cropActivityEdit;
        this.originalBitmap = originalBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_crop_cancel://取消裁剪
                hide();
                break;
            case R.id.img_fragment_crop_save://提交裁剪
               // The cut runs in the background, while the CropOperate is recorded at once from
               // the view's rectangle and current width and height, without waiting for the cut
               // bitmap.
               new CropImageTask().execute(originalBitmap);
               mOnCropListener.addOperate(new CropOperate(mCropActivityEdit.getCropRect(), mCropActivityEdit.getWidth(), mCropActivityEdit.getHeight()));
                break;
        }

    }

    public void setOnCropListener(OnCropListener onCropListener) {
        mOnCropListener = onCropListener;
    }
}
