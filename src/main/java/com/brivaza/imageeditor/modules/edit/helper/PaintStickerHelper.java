/*
 * Builds a drawing panel over an image and links its controls to a CustomPaintView. The panel has
 * pen, arrow and eraser modes, size seek bars, color lists and a color picker dialog. show()
 * attaches the inflated layout to the root view once, forces pen mode and refreshes the undo/redo
 * buttons; hide() detaches it. After each stroke the paint view reports its path counts, and these
 * set the selected state that the back and forward buttons require before they undo or redo.
 * Saving runs PaintTask, which merges the painted layer onto the bitmap given to setBitmap and
 * passes the result and the StickerOperate to the OnPaintChange listener.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.dialog.ColorPickerDialog;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.modules.edit.operate.StickerOperate;
import com.brivaza.imageeditor.ui.adapters.TextStickerColorAdapter;
import com.brivaza.imageeditor.views.ColorView;
import com.xinlan.imageeditlibrary.editimage.utils.DimenUtils;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.PaintModeView;

public class PaintStickerHelper implements Helper, View.OnClickListener, ColorPickerDialog.OnColorSelectedListener {

    private Bitmap mBitmap;
    private OnPaintChange mOnPaintChange;
    /**
     * One color list feeds both the pen adapter and the arrow adapter, so editing it changes both
     * color rows.
     */
    public int[] mPaintColors = {Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    public boolean isEraser = false;

    private Context mContext;
    private ViewGroup mRootView;
    private LayoutInflater mLayoutInflater;
    private View mView;
    /**
     * Tracks whether mView is currently a child of mRootView, so that repeated show or hide calls
     * add or remove it at most once.
     */
    private boolean isAddView;

    private SeekBar mSbFragmentPaintSize;
    private RecyclerView mRecyclerFragmentPaintColor;
    private PaintModeView mPmFragmentPaintSize;
    private TextView mTvPaintOptionsPen;
    private TextView mTvPaintOptionsEraser;
    private SeekBar mSbFragmentEraserSize;
    private LinearLayout mConstraintPenOptions;
    private ConstraintLayout mConstraintEraserOptions;
    private TextView mTvPaintBack;
    private TextView mTvPaintForward;
    private ImageView mImgPaintOptionsCancel;
    private ImageView mImgPaintOptionsSave;
    private TextView mTvFragmentPaintColorMore;
    private RecyclerView mRecyclerFragmentPaintArrowColor;
    private TextView mTvFragmentPaintColorArrowMore;
    private ColorView mTvFragmentPaintArrowIndicator;
    private TextView mTvPaintOptionsArrow;
    private LinearLayout mContentArrowOptions;

    /**
     * The drawing surface; every mode, color, width, undo and redo call goes to it, and its path
     * counts drive the back and forward buttons.
     */
    private CustomPaintView mPaintActivityEdit;

    public PaintStickerHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.fragment_paint, mRootView, false);

        mSbFragmentPaintSize = (SeekBar) mView.findViewById(R.id.sb_fragment_paint_size);
        mRecyclerFragmentPaintColor = (RecyclerView) mView.findViewById(R.id.recycler_fragment_paint_color);
        mPmFragmentPaintSize = (PaintModeView) mView.findViewById(R.id.pm_fragment_paint_size);
        mTvPaintOptionsPen = (TextView) mView.findViewById(R.id.tv_paint_options_pen);
        mTvPaintOptionsEraser = (TextView) mView.findViewById(R.id.tv_paint_options_eraser);
        mSbFragmentEraserSize = (SeekBar) mView.findViewById(R.id.sb_fragment_eraser_size);
        mConstraintPenOptions = (LinearLayout) mView.findViewById(R.id.constraint_pen_options);
        mConstraintEraserOptions = (ConstraintLayout) mView.findViewById(R.id.constraint_eraser_options);
        mTvPaintBack = (TextView) mView.findViewById(R.id.tv_paint_back);
        mTvPaintForward = (TextView) mView.findViewById(R.id.tv_paint_forward);
        mImgPaintOptionsCancel = (ImageView) mView.findViewById(R.id.img_paint_options_cancel);
        mImgPaintOptionsSave = (ImageView) mView.findViewById(R.id.img_paint_options_save);
        mTvFragmentPaintColorMore = (TextView) mView.findViewById(R.id.tv_fragment_paint_color_more);
        mRecyclerFragmentPaintArrowColor = (RecyclerView) mView.findViewById(R.id.recycler_fragment_paint_arrow_color);
        mTvFragmentPaintColorArrowMore = (TextView) mView.findViewById(R.id.tv_fragment_paint_color_arrow_more);
        mTvFragmentPaintArrowIndicator = (ColorView) mView.findViewById(R.id.tv_fragment_paint_arrow_indicator);
        mTvPaintOptionsArrow = (TextView) mView.findViewById(R.id.tv_paint_options_arrow);
        mContentArrowOptions = (LinearLayout) mView.findViewById(R.id.content_arrow_options);

        mPaintActivityEdit = (CustomPaintView) mView.findViewById(R.id.paint_fragment_edit);

        // The pen starts selected, matching the pen options that the layout is expected to show
        // first; show() later enforces pen mode through performClick.
        mTvPaintOptionsPen.setSelected(true);
        mTvPaintOptionsEraser.setSelected(false);
        mTvPaintOptionsArrow.setSelected(false);

        // After each finished stroke, the drawn-path count and the undone-path count are re-read,
        // so back and forward enable as soon as drawing starts.
        mPaintActivityEdit.setOnTouchUpListener(new CustomPaintView.OnTouchUpListener() {
            @Override
            public void onTouchUp() {
                int pathCount = mPaintActivityEdit.getPathCount();
                int cachePathCount = mPaintActivityEdit.getCachePathCount();
                setPaintPaths(pathCount, cachePathCount);
            }
        });

        initLine();
        initEraser();
        initArrow();

        // Click listeners are attached last, after all views are looked up and configured.
        setListener();
    }

    private void initArrow() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerFragmentPaintArrowColor.setLayoutManager(linearLayoutManager);
        mRecyclerFragmentPaintArrowColor.setHasFixedSize(false);

        // Picking a swatch updates the arrow preview indicator and the arrow color on the paint
        // view together, so they stay in step.
        TextStickerColorAdapter colorAdapter = new TextStickerColorAdapter(mPaintColors, mContext);
        colorAdapter.setOnColorClickListener(new TextStickerColorAdapter.OnColorClickListener() {
            @Override
            public void click(int color) {
                mTvFragmentPaintArrowIndicator.setBackgroundColor(color);
                mPaintActivityEdit.setArrowColor(color);
            }
        });
        mRecyclerFragmentPaintArrowColor.setAdapter(colorAdapter);

        // Posted so it runs after the indicator is attached and laid out; red matches the arrow
        // color that setOnPaintChange sets on the paint view.
        mTvFragmentPaintArrowIndicator.post(new Runnable() {
            @Override
            public void run() {
                mTvFragmentPaintArrowIndicator.setBackgroundColor(Color.RED);
            }
        });
    }

    private void initEraser() {
        mSbFragmentEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPaintActivityEdit.setEraserWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initLine() {
        // Posted because getMeasuredWidth is 0 until layout has run. By then the listener below is
        // registered, so setProgress(20) fires onProgressChanged and sets the initial line width.
        // For example, a 300 px wide preview gives a max of 300 with progress 20. A preview
        // narrower than 20 px clamps the progress to that width.
        mPmFragmentPaintSize.post(new Runnable() {
            @Override
            public void run() {
                mPmFragmentPaintSize.setPaintStrokeColor(Color.RED);
                mSbFragmentPaintSize.setMax(mPmFragmentPaintSize.getMeasuredWidth());
                mSbFragmentPaintSize.setProgress(20);
            }
        });

        // The eraser seekbar's maximum is 30 dp. The constructor runs initLine before initEraser
        // registers its listener, so this progress of 20 does not reach setEraserWidth.
        mSbFragmentEraserSize.setMax(DimenUtils.dp2px(mContext, 30f));
        mSbFragmentEraserSize.setProgress(20);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerFragmentPaintColor.setLayoutManager(linearLayoutManager);
        mRecyclerFragmentPaintColor.setHasFixedSize(false);

        // The pen color row updates the stroke preview and the line color on the paint view, so
        // the preview shows what will be drawn.
        TextStickerColorAdapter colorAdapter = new TextStickerColorAdapter(mPaintColors, mContext);
        colorAdapter.setOnColorClickListener(new TextStickerColorAdapter.OnColorClickListener() {
            @Override
            public void click(int color) {
                mPmFragmentPaintSize.setPaintStrokeColor(color);
                mPaintActivityEdit.setLineColor(color);
            }
        });
        mRecyclerFragmentPaintColor.setAdapter(colorAdapter);

        mSbFragmentPaintSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress goes to the preview view first, and the line width is then read
                // back from the preview, so the drawn width is whatever the preview derives from
                // the progress.
                mPmFragmentPaintSize.setPaintStrokeWidth(progress);
                mPaintActivityEdit.setLineWidth(mPmFragmentPaintSize.getStokenWidth());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setListener() {
        mTvPaintOptionsPen.setOnClickListener(this);
        mTvPaintOptionsEraser.setOnClickListener(this);
        mTvPaintOptionsArrow.setOnClickListener(this);
        mTvPaintBack.setOnClickListener(this);
        mTvPaintForward.setOnClickListener(this);
        mImgPaintOptionsCancel.setOnClickListener(this);
        mImgPaintOptionsSave.setOnClickListener(this);
        mTvFragmentPaintColorMore.setOnClickListener(this);
        mTvFragmentPaintColorArrowMore.setOnClickListener(this);
    }

    /**
     * Detaches the panel only if it is attached, then lets the listener react. Drawn paths stay in
     * the paint view, so a later show() keeps them.
     */
    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }

        if (mOnPaintChange != null) {
            mOnPaintChange.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // The three mode tabs are exclusive: each one selects itself, deselects the other two,
        // shows only its own options panel and sets the paint view mode (0 pen, 1 arrow, 2
        // eraser).
        switch (v.getId()) {
            case R.id.tv_paint_options_pen:
                mTvPaintOptionsPen.setSelected(true);
                mTvPaintOptionsArrow.setSelected(false);
                mTvPaintOptionsEraser.setSelected(false);
                mConstraintPenOptions.setVisibility(View.VISIBLE);
                mConstraintEraserOptions.setVisibility(View.GONE);
                mContentArrowOptions.setVisibility(View.GONE);

                mPaintActivityEdit.setMode(0);
                break;
            case R.id.tv_paint_options_arrow:
                mTvPaintOptionsPen.setSelected(false);
                mTvPaintOptionsArrow.setSelected(true);
                mTvPaintOptionsEraser.setSelected(false);
                mConstraintPenOptions.setVisibility(View.GONE);
                mContentArrowOptions.setVisibility(View.VISIBLE);
                mConstraintEraserOptions.setVisibility(View.GONE);
                mPaintActivityEdit.setMode(1);
                break;
            case R.id.tv_paint_options_eraser:
                mTvPaintOptionsPen.setSelected(false);
                mTvPaintOptionsArrow.setSelected(false);
                mTvPaintOptionsEraser.setSelected(true);
                mConstraintPenOptions.setVisibility(View.GONE);
                mContentArrowOptions.setVisibility(View.GONE);
                mConstraintEraserOptions.setVisibility(View.VISIBLE);
                mPaintActivityEdit.setMode(2);
                break;
            case R.id.tv_paint_back:
                // The back button is selected only when setPaintPaths saw at least one path, so an
                // unavailable undo is ignored. Forward works the same way with the undone-path
                // count.
                if (!mTvPaintBack.isSelected()) {
                    return;
                }
                mPaintActivityEdit.undo();
                break;
            case R.id.tv_paint_forward:
                if (!mTvPaintForward.isSelected()) {
                    return;
                }
                mPaintActivityEdit.redo();
                break;
            // Cancel only hides the panel. Nothing is merged into the image and the listener's
            // update is not called.
            case R.id.img_paint_options_cancel:
                hide();
                break;
            case R.id.img_paint_options_save:
                // A new task is created on every save because an AsyncTask instance can be
                // executed only once.
                new PaintTask().execute();
                break;
            case R.id.tv_fragment_paint_color_more: {
                // sign 1: line color
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(mContext);
                colorPickerDialog.setListener(1, this);
                colorPickerDialog.show();
            }
            break;
            case R.id.tv_fragment_paint_color_arrow_more: {
                // sign 2: arrow color
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(mContext);
                colorPickerDialog.setListener(2, this);
                colorPickerDialog.show();
            }
            break;
        }
    }

    /**
     * The sign is the value passed to setListener in onClick: 1 routes the chosen color to the pen
     * preview and line color, 2 to the arrow indicator and arrow color. Any other sign is ignored.
     */
    @Override
    public void onColorSelected(int sign, int selectColor) {
        if (sign == 1) {
            mPmFragmentPaintSize.setPaintStrokeColor(selectColor);
            mPaintActivityEdit.setLineColor(selectColor);
        } else if (sign == 2) {
            mTvFragmentPaintArrowIndicator.setBackgroundColor(selectColor);
            mPaintActivityEdit.setArrowColor(selectColor);
        }
    }

    /**
     * The same bitmap serves two purposes: it is shown under the strokes in the paint view, and it
     * is the base that PaintTask merges the strokes onto.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaintActivityEdit.setBitmap(mBitmap);
    }

    /**
     * Line and arrow colors are reset to red here so that they match the red previews set up in
     * initLine and initArrow.
     */
    public void setOnPaintChange(OnPaintChange onPaintChange) {
        mOnPaintChange = onPaintChange;
        mPaintActivityEdit.setLineColor(Color.RED);
        mPaintActivityEdit.setArrowColor(Color.RED);
    }

    /**
     * Forward is enabled by any undone path and back by any drawn path. For example, 2 drawn and 0
     * undone enables only back; after one undo, 1 and 1 enables both.
     */
    public void setPaintPaths(int pathCount, int cachePathCount) {
        if (cachePathCount > 0) {
            mTvPaintForward.setSelected(true);
        } else {
            mTvPaintForward.setSelected(false);
        }

        if (pathCount > 0) {
            mTvPaintBack.setSelected(true);
        } else {
            mTvPaintBack.setSelected(false);
        }
    }

    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
        if (mOnPaintChange != null) {
            mOnPaintChange.show();
        }

        // performClick runs the pen branch of onClick, so every show starts in pen mode with the
        // pen options visible, whichever mode was active before hiding.
        mTvPaintOptionsPen.performClick();

        // Counts are re-read because strokes can remain from an earlier session of the panel.
        int pathCount = mPaintActivityEdit.getPathCount();
        int cachePathCount = mPaintActivityEdit.getCachePathCount();
        setPaintPaths(pathCount, cachePathCount);
    }

    /**
     * Renders the painted layer and merges it onto mBitmap off the main thread, then delivers the
     * result on the main thread and closes the panel.
     */
    public class PaintTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Kept as a field so onPostExecute can register the same operation that produced the
         * merged bitmap.
         */
        private StickerOperate mStickerOperate;

        @Override
        protected Bitmap doInBackground(Void... voids) {

            // With no drawn paths there is nothing to merge, so null is returned and onPostExecute
            // only hides the panel.
            if (mPaintActivityEdit.getPathCount() > 0) {
                Bitmap paintBitmap = mPaintActivityEdit.getPaintBitmap();
                mStickerOperate = new StickerOperate(paintBitmap);
                return mStickerOperate.operate(mBitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // update and addOperate run only after a real merge; the listener is called directly,
            // so setOnPaintChange must have been called before a save draws anything.
            if (bitmap != null) {
                mOnPaintChange.update(bitmap);
                mOnPaintChange.addOperate(mStickerOperate);
            }
            hide();
        }
    }

    /**
     * Declares no members of its own. The show, hide, update and addOperate calls in this class
     * use methods that OnPaintChange inherits from ImageEditHelper.
     */
    public interface OnPaintChange extends ImageEditHelper {
    }
}
