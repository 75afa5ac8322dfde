/*
 * Shows a filter panel inside a host ViewGroup and previews the picked filter on the image.
 * Filters can be picked from a horizontal list, from a recently-used list, or from a separate list
 * activity. Image-editor filters run on a copy of originalBitmap in a background task, and the
 * result goes to the callback's update(). GPU filters are handed to the callback for a GL-surface
 * preview, with a seek bar that tunes their strength. On save, the pick is recorded in FilterDao
 * and an operation is passed to the callback. mFilterIndex (-1 when nothing is picked) is shared
 * state, and setOnFilterListener must come before any pick because the callback is called without
 * a null check.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.db.FilterDao;
import com.brivaza.imageeditor.util.FilterAdjustHelper;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.modules.edit.operate.FilterOperate;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.modules.filter.Filter;
import com.brivaza.imageeditor.modules.filter.FilterImpl;
import com.brivaza.imageeditor.modules.filter.FilterItemGenerator;
import com.brivaza.imageeditor.modules.filter.FilterTable;
import com.brivaza.imageeditor.modules.filter.GpuFilter;
import com.brivaza.imageeditor.ui.activities.FilterListActivity;
import com.brivaza.imageeditor.ui.adapters.FilterAdapter;
import com.brivaza.imageeditor.ui.adapters.FilterRecentlyAdapter;
import com.xinlan.imageeditlibrary.BaseActivity;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class FilterHelper implements Helper, View.OnClickListener {

    /**
     * Built once in initFilterList; every path that sets mFilterIndex then reads this array at
     * that index.
     */
    private FilterItemGenerator.FilterEnum[] mFilters;
    private int mFilterIndex = -1;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * 滤镜图层
     */
    private View mView;
    private ViewGroup mRootView;
    private FilterAdapter mFilterAdapter;
    private ImageView mImgFragmentFilterCancel;
    private ImageView mImgFragmentFilterSave;
    private RecyclerView mRecylcerFragmentFilterList;
    private SeekBar mSeekFragmentFilter;
    /**
     * True while mView is attached to mRootView. FilterImageTask also reads it to decide whether
     * to keep its result as the cached preview.
     */
    private boolean isAddView;
    private FilterCallback mOnFilterListener;
    /**
     * Replaced on each GPU pick in handlerFilter. The slider listener calls it, so the slider must
     * only move after a GPU filter has been picked.
     */
    private FilterAdjustHelper.ProgressAdjuster mFilterAdjuster;
    /**
     * Last preview bitmap from an image-editor filter while the panel is open. It is recycled when
     * the next preview replaces it.
     */
    private Bitmap mCacheBitmap;

    /**
     * 原始传进过来的bitmap
     */
    private Bitmap originalBitmap;
    private ImageView mImgImageFilterMore;
    private TextView mTvImageFilterMore;
    private RecyclerView mRecyclerFragmentFilterRecently;
    private FilterRecentlyAdapter mFilterRecentlyAdapter;
    private FilterDao mFilterDao;
    private RelativeLayout mRlFilterMore;

    /**
     * 滤镜
     */
    public FilterHelper(Context context, ViewGroup root) {
        mContext = context;
        mRootView = root;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so show() and hide() add and remove it by hand.
        mView = mLayoutInflater.inflate(R.layout.fragment_filter, mRootView, false);
        mImgFragmentFilterCancel = (ImageView) mView.findViewById(R.id.img_fragment_filter_cancel);
        mImgFragmentFilterSave = (ImageView) mView.findViewById(R.id.img_fragment_filter_save);
        mRecylcerFragmentFilterList = (RecyclerView) mView.findViewById(R.id.recylcer_fragment_filter_list);
        mRecyclerFragmentFilterRecently = (RecyclerView) mView.findViewById(R.id.recycler_fragment_filter_recently);
        mSeekFragmentFilter = (SeekBar) mView.findViewById(R.id.seek_fragment_filter);
        mRlFilterMore = mView.findViewById(R.id.rl_filter_more);
        mImgImageFilterMore = mView.findViewById(R.id.img_image_filter_more);
        mTvImageFilterMore = mView.findViewById(R.id.tv_image_filter_more);
        mImgFragmentFilterCancel.setOnClickListener(this);
        mImgFragmentFilterSave.setOnClickListener(this);
        mRlFilterMore.setOnClickListener(this);
        initFilterList();
        // Each move pushes the value to three places: the picked GpuFilter, so addGpuOperate can
        // copy it on save; the adjuster, for the live GL preview; and the callback's render.
        // handlerFilter's setProgress(50) also lands here, after mFilterIndex is already set.
        mSeekFragmentFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ((GpuFilter) mFilters[mFilterIndex].getFilter()).setProgress(i);
                mFilterAdjuster.adjust(i);
                mOnFilterListener.render(i);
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
     * 初始化滤镜图层
     */
    private void initFilterList() {
        // Every click path stores fe.getFilterIndex() into mFilterIndex and later reads
        // mFilters[mFilterIndex], so that index must match the entry's position here.
        mFilters = FilterItemGenerator.generate(mContext);
        mRecylcerFragmentFilterList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mFilterAdapter = new FilterAdapter(mContext, mFilters);
        mFilterAdapter.setOnFilterClickListener(new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onClick(FilterItemGenerator.FilterEnum fe) {
                mFilterIndex = fe.getFilterIndex();
                handlerFilter(fe);
            }
        });
        mRecylcerFragmentFilterList.setAdapter(mFilterAdapter);
    }


    /**
     * Runs on every show(). It makes a fresh FilterDao, which the save button then uses. The
     * adapter is built once, and later calls only hand it the new top list.
     */
    private void initRecentlyFilterList() {
        mFilterDao = new FilterDao();
        List<FilterTable> filters = mFilterDao.getTopFilters();
        if (mFilterRecentlyAdapter == null) {
            mFilterRecentlyAdapter = new FilterRecentlyAdapter(mContext, filters);
            mFilterRecentlyAdapter.setFilters(mFilters);
            mRecyclerFragmentFilterRecently.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerFragmentFilterRecently.setAdapter(mFilterRecentlyAdapter);
            mFilterRecentlyAdapter.setOnItemClickListener(new FilterRecentlyAdapter.OnRecentClickListener() {
                @Override
                public void onClick(String filterName) {
                    // The first case-insensitive name match wins.
                    for (int i = 0; i < mFilters.length; i++) {
                        if (mFilters[i].getFilterName().equalsIgnoreCase(filterName)) {
                            mFilterIndex = i;
                            break;
                        }
                    }
                    // If no name matches, mFilterIndex keeps its previous value and that filter is
                    // applied again. With none picked yet, the tap does nothing.
                    if (mFilterIndex == -1) {
                        return;
                    }
                    FilterItemGenerator.FilterEnum fe = mFilters[mFilterIndex];
                    handlerFilter(fe);
                }
            });
        } else {
            mFilterRecentlyAdapter.setTables(filters);
        }

    }

    /**
     * The filter type decides the preview route: a background bitmap render with the GL surface
     * hidden, or a live GL preview.
     */
    private void handlerFilter(FilterItemGenerator.FilterEnum fe) {
        // 类型0为颜色矩阵滤镜,其余为GPU滤镜
        if (fe.getType() == FilterImpl.TYPE_IMAGE_EDITOR) {
            mSeekFragmentFilter.setVisibility(View.INVISIBLE);
            mOnFilterListener.isShowGlSurface(false);
            // Only originalBitmap is read, so the previews of earlier picks do not stack.
            new FilterImageTask().execute(fe.getFilter());
        } else {
            mOnFilterListener.isShowGlSurface(true);
            GpuFilter gpuFilter = (GpuFilter) fe.getFilter();
            // A new adjuster wraps the picked filter's GPU filter. Whether it is adjustable
            // decides whether the slider shows.
            mFilterAdjuster = new FilterAdjustHelper.ProgressAdjuster(gpuFilter.getGpu());
            mOnFilterListener.init(gpuFilter.getGpu());
            if (mFilterAdjuster.isAdjustable()) {
                mSeekFragmentFilter.setVisibility(View.VISIBLE);
                // SeekBar fires onProgressChanged only when the value actually changes, so the new
                // filter is set to 50 here too.
                gpuFilter.setProgress(50);
                mFilterAdjuster.adjust(50);
                mSeekFragmentFilter.setProgress(50);
            } else {
                mSeekFragmentFilter.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 给GPU滤镜添加操作
     */
    private void addGpuOperate(FilterItemGenerator.FilterEnum fe) {
        GpuFilter gpuFilter = null;
        GpuFilter filter = (GpuFilter) fe.getFilter();
        try {
            // A fresh instance of the same GPU filter class, made by its no-argument constructor,
            // so the saved operation does not share the preview's filter object.
            gpuFilter = new GpuFilter(filter.getFilterName(), 998, filter.getGpu().getClass().newInstance());
            // A blend filter's second image is not made by the constructor, so it is handed over.
            if (filter.getGpu() instanceof GPUImageTwoInputFilter) {
                ((GPUImageTwoInputFilter) gpuFilter.getGpu()).setBitmap(((GPUImageTwoInputFilter) filter.getGpu()).getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Carries over the strength last set through the slider (or the 50 set on pick).
        gpuFilter.setProgress(filter.getProgress());
        FilterImageTask filterImageTask = new FilterImageTask();
        // Bakes the GPU filter into a bitmap for the editor. The preview so far lived only on the
        // GL surface.
        filterImageTask.execute(gpuFilter);
        FilterOperate operate = new FilterOperate(gpuFilter);
        mOnFilterListener.addOperate(operate);
    }

    /**
     * 滤镜特效handler类型
     */
    private final class FilterImageTask extends
            AsyncTask<Filter, Void, Bitmap> {
        /**
         * Loading dialog shown for the length of one run.
         */
        private Dialog dialog;
        private Bitmap srcBitmap; // 原图

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the UI thread before the background work starts.
            dialog = BaseActivity.getLoadingDialog(mContext, R.string.handing, false);
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Filter... params) {
            // 复制bitmap
            srcBitmap = Bitmap.createBitmap(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
            // Works on the ARGB_8888 copy, so originalBitmap stays as it was for later runs and
            // for cancel.
            return params[0].filterBitmap(srcBitmap);
        }

        /**
         * This overload exists from API 11. Both cancel paths dismiss the dialog so it does not
         * stay on screen.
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
        protected void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // On a null result the editor keeps its current image and the cache is left alone.
            if (result == null) {
                return;
            }
            mOnFilterListener.update(result);
            // A result that arrives after hide() is the saved image, now the editor's own, so it is
            // not kept for a later run to recycle.
            if (!isAddView) {
                return;
            }
            // Frees the previous preview once the new one has been handed to the editor.
            if (mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
                mCacheBitmap.recycle();
            }
            mCacheBitmap = result;
        }

    }

    /**
     * Reads the list activity's chosen position from the "pos" extra (default 0). It marks that
     * item in the adapter and previews it as if it had been tapped.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        int index = data.getIntExtra("pos", 0);
        mFilterIndex = index;
        mFilterAdapter.selectFilter(index);
        handlerFilter(mFilters[mFilterIndex]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fragment_filter_cancel: {
                // Puts the untouched source image back in the editor before closing.
                mOnFilterListener.update(originalBitmap);
                hide();
            }
            break;
            case R.id.img_fragment_filter_save: {
                // With nothing picked, closing records no usage and no operation.
                if (mFilterIndex == -1) {
                    hide();
                    return;
                }
                FilterItemGenerator.FilterEnum fe = mFilters[this.mFilterIndex];
                // Recorded usage feeds getTopFilters, which fills the recent list on the next
                // show().
                mFilterDao.saveFilterUsage(fe);
                // 类型1为GPU滤镜
                if (fe.getType() == FilterImpl.TYPE_IMAGE_GPU) {
                    addGpuOperate(fe);
                } else {
                    FilterOperate operate = new FilterOperate(mFilters[this.mFilterIndex]);
                    mOnFilterListener.addOperate(operate);
                }
                hide();
            }
            break;
            // The answer comes back through onActivityResult with the "pos" extra.
            case R.id.rl_filter_more: {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, FilterListActivity.class), ImageEditController.REQUEST_CODE_FILTER);
            }
            break;
        }
    }

    /**
     * Must be set before any image-editor filter or GPU save runs, because FilterImageTask copies
     * it.
     */
    public void setOriginalBitmap(Bitmap src) {
        originalBitmap = src;
    }

    public void setOnFilterListener(FilterCallback onFilterListener) {
        this.mOnFilterListener = onFilterListener;
    }

    @Override
    public void show() {
        // Guarded so that repeated show() calls do not add the same view twice.
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
        if (mOnFilterListener != null) {
            mOnFilterListener.show();
        }
        initRecentlyFilterList();
    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mOnFilterListener != null) {
            mOnFilterListener.hide();
        }
        // Closing hides the slider and clears both the index and the adapter's selection.
        mSeekFragmentFilter.setVisibility(View.INVISIBLE);
        // The next opening starts with no filter picked, so its save records nothing unpicked.
        mFilterIndex = -1;
        mFilterAdapter.selectFilter(-1);
        // Dropped without recycling, because this bitmap was passed to update() and the editor may
        // still be showing it.
        mCacheBitmap = null;
    }

    /**
     * On top of the ImageEditHelper calls used here (show, hide, update, addOperate), it receives
     * the GL preview filter, slider progress and GL-surface visibility.
     */
    public interface FilterCallback extends ImageEditHelper {


        void render(int progress);

        void init(GPUImageFilter filter);

        void isShowGlSurface(boolean isShowGlSurface);

    }
}
