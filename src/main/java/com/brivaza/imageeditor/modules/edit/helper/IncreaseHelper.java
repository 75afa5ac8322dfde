/*
 * Shows a panel of three sliders for brightness, saturation and hue, and passes each slider's
 * progress straight into an IncreaseView preview of the bitmap given to setBitmap. A radio group
 * picks which single slider is visible and bolds its button. show and hide add or remove the panel
 * in the root view and forward the same call to the ImageEditHelper from setImageEditHelper. That
 * helper must be set before cancel or save is tapped. Save runs the preview's filter over the
 * stored bitmap, hands the result and an IncreaseOperate with the three slider values to that
 * helper, then closes the panel.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.modules.edit.operate.IncreaseOperate;
import com.brivaza.imageeditor.views.IncreaseView;

// 提亮操作组织者
public class IncreaseHelper implements Helper, View.OnClickListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mView;
    private ViewGroup mRootView;
    /**
     * True while mView is a child of mRootView. show and hide check it so the panel is added or
     * removed only once, because adding a view that already has a parent throws.
     */
    private boolean isAddView;
    private RelativeLayout mRlFragmentIncrease;
    private ImageView mImgFragmentIncreaseCancel;
    private ImageView mImgFragmentIncreaseSave;
    private SeekBar mSbFragmentIncreaseBright;
    private SeekBar mSbFragmentIncreaseSaturation;
    private SeekBar mSbFragmentIncreaseTone;
    private RadioGroup mRgFragmentIncrease;
    private RadioButton mRbFragmentIncreaseBright;
    private RadioButton mRbFragmentIncreaseSaturation;
    private RadioButton mRbFragmentIncreaseTone;
    private IncreaseView mIncrease;
    /**
     * Source image for the final filter on save. The sliders only change the preview in mIncrease,
     * not this bitmap.
     */
    private Bitmap mBitmap;
    /**
     * Receives the filtered result and the operation on save, and is shown and hidden along with
     * this panel. It may be null for show and hide, but onClick uses it without a check.
     */
    private ImageEditHelper mImageEditHelper;

    public IncreaseHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the root only supplies layout params here. show does the
        // actual adding and hide the removing.
        mView = mLayoutInflater.inflate(R.layout.fragment_increase, mRootView, false);
        mRlFragmentIncrease = (RelativeLayout) mView.findViewById(R.id.rl_fragment_increase);
        mImgFragmentIncreaseCancel = (ImageView) mView.findViewById(R.id.img_fragment_increase_cancel);
        mImgFragmentIncreaseSave = (ImageView) mView.findViewById(R.id.img_fragment_increase_save);

        mSbFragmentIncreaseBright = (SeekBar) mView.findViewById(R.id.sb_fragment_increase_bright);

        mSbFragmentIncreaseSaturation = (SeekBar) mView.findViewById(R.id.sb_fragment_increase_saturation);

        mSbFragmentIncreaseTone = (SeekBar) mView.findViewById(R.id.sb_fragment_increase_tone);


        mRgFragmentIncrease = (RadioGroup) mView.findViewById(R.id.rg_fragment_increase);
        mRbFragmentIncreaseBright = (RadioButton) mView.findViewById(R.id.rb_fragment_increase_bright);
        mRbFragmentIncreaseSaturation = (RadioButton) mView.findViewById(R.id.rb_fragment_increase_saturation);
        mRbFragmentIncreaseTone = (RadioButton) mView.findViewById(R.id.rb_fragment_increase_tone);
        mIncrease = (IncreaseView) mView.findViewById(R.id.increase);
        // Runs last because it uses every view looked up above.
        setListener();
    }

    private void setListener() {
        // Returning true consumes every touch on the panel, so taps on its blank areas do not
        // reach views behind it in the root.
        mRlFragmentIncrease.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mImgFragmentIncreaseCancel.setOnClickListener(this);
        mImgFragmentIncreaseSave.setOnClickListener(this);
        mSbFragmentIncreaseBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes to the preview unchanged on every change, whether it comes from
                // the user or from code. The value is read back from the view on save.
                mIncrease.setBrightness_value(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mSbFragmentIncreaseSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIncrease.setSaturation_value(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSbFragmentIncreaseTone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The "tone" slider drives the hue of the preview.
                mIncrease.setHue_value(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mRgFragmentIncrease.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //设置选中单选按钮样式
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Assumes every child of the group is a RadioButton; any other child type
                    // would throw ClassCastException here.
                    RadioButton tempRadioButton = (RadioButton) group.getChildAt(i);
                    if (tempRadioButton.getId() == checkedId) {
                        tempRadioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tempRadioButton.setTextSize(18);
                    } else {
                        tempRadioButton.setTextSize(16);
                        tempRadioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }

                //根据选择的单选按钮控制显示哪个seekbar
                switch (checkedId) {
                    // Only one slider is visible at a time. The hidden ones keep their progress,
                    // and the values they last sent stay in the preview.
                    case R.id.rb_fragment_increase_bright:
                        mSbFragmentIncreaseBright.setVisibility(View.VISIBLE);
                        mSbFragmentIncreaseSaturation.setVisibility(View.GONE);
                        mSbFragmentIncreaseTone.setVisibility(View.GONE);
                        break;
                    case R.id.rb_fragment_increase_saturation:
                        mSbFragmentIncreaseBright.setVisibility(View.GONE);
                        mSbFragmentIncreaseSaturation.setVisibility(View.VISIBLE);
                        mSbFragmentIncreaseTone.setVisibility(View.GONE);
                        break;
                    case R.id.rb_fragment_increase_tone:
                        mSbFragmentIncreaseBright.setVisibility(View.GONE);
                        mSbFragmentIncreaseSaturation.setVisibility(View.GONE);
                        mSbFragmentIncreaseTone.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Runs after the listener is registered, so if this check changes the selection, the
        // listener styles the buttons and leaves only the brightness slider visible.
        mRbFragmentIncreaseBright.setChecked(true);
    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mImageEditHelper != null) {
            mImageEditHelper.hide();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fragment_increase_cancel:
                // Cancel passes no bitmap or operation to the edit helper before the panel closes.
                mImageEditHelper.hide();
                hide();
                break;
            case R.id.img_fragment_increase_save:
                mImageEditHelper.show();
                // applyFilter runs on mBitmap, the bitmap from setBitmap. The operation records
                // the brightness, saturation and hue values the sliders last sent to the preview.
                mImageEditHelper.update(mIncrease.applyFilter(mBitmap));
                mImageEditHelper.addOperate(new IncreaseOperate(mIncrease.getBrightness_value(), mIncrease.getSaturation_value(), mIncrease.getHue_value()));
                // hide runs last, after the result is handed over, and it also hides the edit
                // helper.
                hide();
                break;
        }
    }

    public void setImageEditHelper(ImageEditHelper imageEditHelper) {
        mImageEditHelper = imageEditHelper;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // The preview gets the same bitmap that the save filter will later use.
        mIncrease.setBitmap(bitmap);
    }

    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }

        if (mImageEditHelper != null) {
            mImageEditHelper.show();
        }
    }
}
