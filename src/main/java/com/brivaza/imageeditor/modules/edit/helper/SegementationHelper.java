/*
 * Drives a cutout panel with two ways to cut out an image: the user either outlines a region on
 * the CutoutView (manual mode) or runs body segmentation and previews its result (auto mode). The
 * constructor inflates the layout without attaching it and looks up its controls, and onClick
 * handles every tap. show and hide add and remove the panel using isAddView. setBitmap loads the
 * source image and then resets the controls by simulating clicks. save reads mCurrentMode to
 * decide which result it passes to the ImageEditHelper, so setImageEditHelper must have been
 * called before the save button is tapped.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.SegementationColorBean;
import com.brivaza.imageeditor.modules.cutout.CutoutView;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.modules.edit.operate.ManualOperate;
import com.brivaza.imageeditor.modules.edit.operate.SegmentationOperate;
import com.brivaza.imageeditor.modules.segmentation.HWSegBodyManager;
import com.brivaza.imageeditor.ui.adapters.SegementationColorAdapter;
import com.brivaza.imageeditor.views.SegementationDecoration;

import java.util.ArrayList;
import java.util.List;

public class SegementationHelper implements Helper, View.OnClickListener {
    private CutoutView mCutoutFragmentCutout;

    private RelativeLayout mRlFragmentCutout;

    private ImageView mImgFragmentCutoutCancel;

    private TextView mTvFragmentCutoutAuto;

    private TextView mTvFragmentCutoutManual;

    private ImageView mImgFragmentCutoutSave;

    private LinearLayout mLlFragmentCutoutBottom;

    private TextView mTvFragmentCutoutRangeInside;

    private TextView mTvFragmentCutoutRangeOutside;

    private TextView mTvFragmentCutoutShapeRandom;

    private TextView mTvFragmentCutoutShapePolygon;

    private TextView mTvFragmentCutoutShapeRect;

    private TextView mTvFragmentCutoutShapeOval;

    private ImageView mImgFragmentCutoutBack;

    private ImageView mImgFragmentCutoutForward;

    private ImageView mImgFragmentCutoutAuto;

    private TextView mTvFragmentCutoutReset;

    private TextView mTvFragmentCutoutSegmentation;

    private ConstraintLayout mConstraintFragmentCutoutAuto;

    private RecyclerView mRecyclerFragmentCutoutColor;

    private ImageView mImgFragmentCutoutGenerate;

    /**
     * Source image set by setBitmap. In manual mode save replaces it with the generated cutout,
     * and reset shows it again in the auto preview.
     */
    private Bitmap mBitmap;

    private Context mContext;

    private ViewGroup mRootView;

    private LayoutInflater mLayoutInflater;

    private View mView;

    /**
     * True while mView is a child of mRootView; show and hide check it so the panel is added at
     * most once and removed only when attached.
     */
    private boolean isAddView;

    /**
     * Line colour chosen in the colour list, kept so setBitmap can reapply it to the CutoutView
     * for each new image; starts as the first (red) entry.
     */
    private int mCurrentCutoutLineColor;

    public static final int MODE_MANUAL = 1;

    public static final int MODE_AUTO = 2;

    /**
     * Picks which result save commits; only switchManual and switchAuto change it.
     */
    private int mCurrentMode = MODE_MANUAL;
    
    private ImageEditHelper mImageEditHelper;
    
    /**
     * Result of the last successful segmentation, or null when none is pending; in auto mode save
     * commits nothing while it is null.
     */
    private Bitmap mSegmentationBitmap;

    /**
     * The four shape buttons that changeFunction treats as one group in which only one is
     * selected.
     */
    List<TextView> mViews = new ArrayList<>();

    private CutoutView.OnStatuChangeListener mOnStatuChangeListener;

    private List<SegementationColorBean> mSegementationColorBeans;
    
    public SegementationHelper(Context context, ViewGroup rootView){
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the panel stays off screen until show adds it; mRootView is
        // passed so the layout params are built for that parent.
        mView = mLayoutInflater.inflate(R.layout.fragment_cutout, mRootView, false);
        mCutoutFragmentCutout = (CutoutView) mView.findViewById(R.id.cutour_fragment_cutout);
        mRlFragmentCutout = (RelativeLayout) mView.findViewById(R.id.rl_fragment_cutout);
        mImgFragmentCutoutCancel = (ImageView) mView.findViewById(R.id.img_fragment_cutout_cancel);
        mTvFragmentCutoutAuto = (TextView) mView.findViewById(R.id.tv_fragment_cutout_auto);
        mTvFragmentCutoutManual = (TextView) mView.findViewById(R.id.tv_fragment_cutout_manual);
        mImgFragmentCutoutSave = (ImageView) mView.findViewById(R.id.img_fragment_cutout_save);
        mLlFragmentCutoutBottom = (LinearLayout) mView.findViewById(R.id.ll_fragment_cutout_bottom);
        mTvFragmentCutoutRangeInside = (TextView) mView.findViewById(R.id.tv_fragment_cutout_range_inside);
        mTvFragmentCutoutRangeOutside = (TextView) mView.findViewById(R.id.tv_fragment_cutout_range_outside);
        mTvFragmentCutoutShapeRandom = (TextView) mView.findViewById(R.id.tv_fragment_cutout_shape_random);
        mTvFragmentCutoutShapePolygon = (TextView) mView.findViewById(R.id.tv_fragment_cutout_shape_polygon);
        mTvFragmentCutoutShapeRect = (TextView) mView.findViewById(R.id.tv_fragment_cutout_shape_rect);
        mTvFragmentCutoutShapeOval = (TextView) mView.findViewById(R.id.tv_fragment_cutout_shape_oval);
        mImgFragmentCutoutBack = (ImageView) mView.findViewById(R.id.img_fragment_cutout_back);
        mImgFragmentCutoutForward = (ImageView) mView.findViewById(R.id.img_fragment_cutout_forward);
        mImgFragmentCutoutAuto = (ImageView) mView.findViewById(R.id.img_fragment_cutout_auto);
        mTvFragmentCutoutReset = (TextView) mView.findViewById(R.id.tv_fragment_cutout_reset);
        mTvFragmentCutoutSegmentation = (TextView) mView.findViewById(R.id.tv_fragment_cutout_segmentation);
        mConstraintFragmentCutoutAuto = (ConstraintLayout) mView.findViewById(R.id.constraint_fragment_cutout_auto);
        mRecyclerFragmentCutoutColor = (RecyclerView) mView.findViewById(R.id.recycler_fragment_cutout_color);
        mImgFragmentCutoutGenerate = (ImageView) mView.findViewById(R.id.img_fragment_cutout_generate);
        // Both calls read the view fields looked up above, so they must come after the lookups.
        initView();
        initData();
    }

    // 切换形状按钮的选中状态
    private void changeFunction(int resId) {
        // Makes the button whose id equals resId the only bold, selected shape; an id not in
        // mViews leaves all four normal and unselected.
        for (TextView view : mViews) {
            if (view.getId() == resId) {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view.setSelected(true);
            } else {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view.setSelected(false);
            }
        }
    }

    /**
     * Segments mBitmap on an io thread and delivers the result on the main thread, where views may
     * be touched. The dialog is shown before subscribing and dismissed in both the success and the
     * error callback.
     */
    private void doSegmentation() {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("抠图中...");
        progressDialog.show();
        HWSegBodyManager.get().segbody(mBitmap, false)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Stored so a later save in auto mode can commit it; the preview shows it
                        // meanwhile.
                        mSegmentationBitmap = bitmap;
                        mImgFragmentCutoutAuto.setImageBitmap(mSegmentationBitmap);
                        progressDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Nothing found: the preview stays as it was.
                        progressDialog.dismiss();
                    }
                });
    }

    private void initData() {
        mSegementationColorBeans = new ArrayList<>();
        mSegementationColorBeans.add(new SegementationColorBean(Color.RED, true));
        mSegementationColorBeans.add(new SegementationColorBean(Color.parseColor("#FFCC00"), false));
        mSegementationColorBeans.add(new SegementationColorBean(Color.parseColor("#008AFF"), false));
        // The first entry is the one created as selected, so the starting line colour matches the
        // highlighted swatch.
        mCurrentCutoutLineColor = mSegementationColorBeans.get(0).color;
        SegementationColorAdapter adapter = new SegementationColorAdapter(mContext, mSegementationColorBeans);
        mRecyclerFragmentCutoutColor.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mRecyclerFragmentCutoutColor.addItemDecoration(new SegementationDecoration());
        mRecyclerFragmentCutoutColor.setAdapter(adapter);
        adapter.setOnColorClickListener(new SegementationColorAdapter.OnColorClickListener() {
            @Override
            public void onClick(int color) {
                // Stored as well as applied, because setBitmap reapplies this colour after each
                // new image is loaded.
                mCurrentCutoutLineColor = color;
                mCutoutFragmentCutout.setPaintColor(color);
            }
        });
    }

    private void initView() {
        mRlFragmentCutout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the panel background, so views
                // underneath it do not receive them.
                return true;
            }
        });

        // 设置点击监听
        mTvFragmentCutoutManual.setOnClickListener(this);
        mTvFragmentCutoutAuto.setOnClickListener(this);
        mImgFragmentCutoutCancel.setOnClickListener(this);
        mImgFragmentCutoutSave.setOnClickListener(this);
        mImgFragmentCutoutBack.setOnClickListener(this);
        mImgFragmentCutoutForward.setOnClickListener(this);

        mImgFragmentCutoutGenerate.setOnClickListener(this);
        mTvFragmentCutoutRangeInside.setOnClickListener(this);
        mTvFragmentCutoutRangeOutside.setOnClickListener(this);
        mTvFragmentCutoutShapeRandom.setOnClickListener(this);
        mTvFragmentCutoutShapePolygon.setOnClickListener(this);
        mTvFragmentCutoutShapeRect.setOnClickListener(this);
        mTvFragmentCutoutShapeOval.setOnClickListener(this);
        mTvFragmentCutoutReset.setOnClickListener(this);
        mTvFragmentCutoutSegmentation.setOnClickListener(this);

        // changeFunction walks this list to select one shape button and clear the others.
        mViews.add(mTvFragmentCutoutShapeRandom);
        mViews.add(mTvFragmentCutoutShapePolygon);
        mViews.add(mTvFragmentCutoutShapeRect);
        mViews.add(mTvFragmentCutoutShapeOval);

        // CutoutView reports whether undo and redo are possible. Keeping that in the buttons'
        // selected state both styles them and gates the back and forward cases in onClick.
        mOnStatuChangeListener = new CutoutView.OnStatuChangeListener() {
            @Override
            public void canBackAndForward(boolean back, boolean forward) {
                mImgFragmentCutoutBack.setSelected(back);
                mImgFragmentCutoutForward.setSelected(forward);
            }
        };
        mCutoutFragmentCutout.setOnStatuChangeListener(mOnStatuChangeListener);
    }

    /**
     * 保存最终抠图结果
     */
    private void save() {
        // Manual: the generated bitmap replaces mBitmap and is passed to update, and a
        // ManualOperate records the cutout chain and rect. Auto: only a pending segmentation
        // result is committed; if there is none, save does nothing and the panel just closes.
        if (mCurrentMode == MODE_MANUAL) {
            mBitmap = mCutoutFragmentCutout.generate();
            mImageEditHelper.addOperate(new ManualOperate(mCutoutFragmentCutout.getCutoutChain(), mCutoutFragmentCutout.getRectF()));
            mImageEditHelper.update(mBitmap);
        } else {
            if (mSegmentationBitmap != null) {
                mImageEditHelper.update(mSegmentationBitmap);
                mImageEditHelper.addOperate(new SegmentationOperate());
            }
        }
    }

    /**
     * Emphasises the auto tab (text size 18 against 16, bold), hides the drawing canvas, the
     * manual tool bar and the generate button, and shows the preview image and the auto controls.
     * switchManual mirrors every one of these toggles, so a view added to one method needs the
     * opposite toggle in the other.
     */
    private void switchAuto() {
        mTvFragmentCutoutManual.setTextSize(16);
        mTvFragmentCutoutAuto.setTextSize(18);
        mTvFragmentCutoutManual.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvFragmentCutoutAuto.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mCurrentMode = MODE_AUTO;
        mTvFragmentCutoutManual.setSelected(false);
        mTvFragmentCutoutAuto.setSelected(true);
        mCutoutFragmentCutout.setVisibility(View.GONE);
        mImgFragmentCutoutAuto.setVisibility(View.VISIBLE);
        mLlFragmentCutoutBottom.setVisibility(View.GONE);
        mConstraintFragmentCutoutAuto.setVisibility(View.VISIBLE);
        mImgFragmentCutoutGenerate.setVisibility(View.GONE);
    }

    private void switchManual() {
        mCurrentMode = MODE_MANUAL;
        mTvFragmentCutoutManual.setTextSize(18);
        mTvFragmentCutoutAuto.setTextSize(16);
        mTvFragmentCutoutManual.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvFragmentCutoutAuto.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvFragmentCutoutManual.setSelected(true);
        mTvFragmentCutoutAuto.setSelected(false);
        mCutoutFragmentCutout.setVisibility(View.VISIBLE);
        mImgFragmentCutoutAuto.setVisibility(View.GONE);
        mLlFragmentCutoutBottom.setVisibility(View.VISIBLE);
        mConstraintFragmentCutoutAuto.setVisibility(View.GONE);
        mImgFragmentCutoutGenerate.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // The check lets hide be called when the panel is not showing; the helper's own hide runs
        // in either case.
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mImageEditHelper != null) {
            mImageEditHelper.hide();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Handles every control registered in initView; an id with no case is ignored.
        switch (v.getId()) {
            case R.id.img_fragment_cutout_cancel:
                hide();
                break;
            case R.id.img_fragment_cutout_save:
                save();
                // save runs first so the result reaches the ImageEditHelper before the panel and
                // the helper are hidden.
                hide();
                break;
            case R.id.tv_fragment_cutout_manual:
                switchManual();
                break;
            case R.id.tv_fragment_cutout_auto:
                switchAuto();
                break;
            case R.id.img_fragment_cutout_back:
                // The selected state mirrors the last canBackAndForward report, so a tap with
                // nothing to undo returns without calling back.
                if (mImgFragmentCutoutBack.isSelected()) {
                    mCutoutFragmentCutout.back();
                } else {
                    return;
                }
                break;
            case R.id.img_fragment_cutout_forward:
                if (mImgFragmentCutoutForward.isSelected()) {
                    mCutoutFragmentCutout.forward();
                } else {
                    return;
                }
                break;
            case R.id.img_fragment_cutout_generate:
                // The button is visible only in manual mode; it acts on the CutoutView alone, and
                // nothing reaches the ImageEditHelper until save.
                mCutoutFragmentCutout.doCutout();
                break;
            case R.id.tv_fragment_cutout_range_inside:
                mTvFragmentCutoutRangeInside.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTvFragmentCutoutRangeOutside.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvFragmentCutoutRangeInside.setSelected(true);
                mTvFragmentCutoutRangeOutside.setSelected(false);
                // true selects the inside range; the outside case below passes false.
                mCutoutFragmentCutout.setPaintMode(true);
                break;
            case R.id.tv_fragment_cutout_range_outside:
                mTvFragmentCutoutRangeInside.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvFragmentCutoutRangeOutside.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTvFragmentCutoutRangeInside.setSelected(false);
                mTvFragmentCutoutRangeOutside.setSelected(true);
                mCutoutFragmentCutout.setPaintMode(false);
                break;
            case R.id.tv_fragment_cutout_shape_random:
                changeFunction(R.id.tv_fragment_cutout_shape_random);
                mCutoutFragmentCutout.setMode(CutoutView.MODE_NORMAL);
                break;
            case R.id.tv_fragment_cutout_shape_polygon:
                changeFunction(R.id.tv_fragment_cutout_shape_polygon);
                mCutoutFragmentCutout.setMode(CutoutView.MODE_POLYGON);
                break;
            case R.id.tv_fragment_cutout_shape_rect:
                changeFunction(R.id.tv_fragment_cutout_shape_rect);
                mCutoutFragmentCutout.setMode(CutoutView.MODE_RECT);
                break;
            case R.id.tv_fragment_cutout_shape_oval:
                changeFunction(R.id.tv_fragment_cutout_shape_oval);
                mCutoutFragmentCutout.setMode(CutoutView.MODE_OVAL);
                break;
            case R.id.tv_fragment_cutout_reset:
                // Drops the pending segmentation and shows the source image again, so a save in
                // auto mode right after this commits nothing.
                mImgFragmentCutoutAuto.setImageBitmap(mBitmap);
                mSegmentationBitmap = null;
                break;
            case R.id.tv_fragment_cutout_segmentation:
                // Each tap starts a new request with its own dialog. mSegmentationBitmap ends up
                // holding whichever result is delivered last.
                doSegmentation();
                break;
        }
    }

    /**
     * 设置要抠图的原图
     *
     * @param bitmap
     */
    public void setBitmap(final Bitmap bitmap) {
        // A null bitmap is ignored, so the previous image and any pending segmentation stay in
        // place.
        if (bitmap == null) return;
        mBitmap = bitmap;
        // A result segmented from the previous image no longer applies.
        mSegmentationBitmap = null;
        // 确保CutView已经加载
        mCutoutFragmentCutout.post(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the mBitmap field rather than the parameter. If setBitmap is
                // called twice before it runs, both runnables load the newer image.
                mCutoutFragmentCutout.setBitmap(mBitmap);
                mImgFragmentCutoutAuto.setImageBitmap(mBitmap);
                mCutoutFragmentCutout.setPaintColor(mCurrentCutoutLineColor);
                if (mImageEditHelper != null) {
                    mImageEditHelper.show();
                }
                // performClick runs the matching onClick cases, so every new image starts in
                // manual mode, with the inside range and the free-hand shape selected, as if the
                // user had tapped them.
                mTvFragmentCutoutManual.performClick();
                mTvFragmentCutoutRangeInside.performClick();
                mTvFragmentCutoutShapeRandom.performClick();
            }
        });
    }
    
    /**
     * 设置和view关联的ImageEditHelper
     * @param helper
     */
    public void setImageEditHelper(ImageEditHelper helper) {
        // Optional for setBitmap and hide, which skip the helper when it is null, but save and its
        // cases in onClick call it unchecked.
        mImageEditHelper = helper;
    }

    @Override
    public void show() {
        // addView rejects a view that already has a parent, so a repeated show is a no-op rather
        // than a second add.
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
    }
}
