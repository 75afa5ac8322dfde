/*
 * Inflates a sticker tool panel once and attaches it to or detaches it from the given root view on
 * demand, tracking its attachment in a flag. Callers bind one sticker with resetParams, which must
 * happen before any click or slider change, since every handler uses that item directly. The
 * rotate and scale sliders write to the item and ask the callback to re-render. The item calls
 * emit to push its own scale and rotation back into the sliders. The edit button either launches
 * EditActivity with the sticker bitmap stashed in BaseApplication, or hands the item to the
 * callback; onActivityResult reads the edited bitmap back from the same key.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.ui.activities.EditActivity;
import com.xinlan.imageeditlibrary.dragon.BaseSticker;
import com.xinlan.imageeditlibrary.dragon.StickerItem;
import com.xinlan.imageeditlibrary.editimage.view.ImageStickerItem;

public class StickerToolsHelper implements View.OnClickListener, BaseSticker.OnEmitListener {

    private static final String TAG = "StickerToolsHelper";

    private Context mContext;
    private ViewGroup mRootView;
    private LayoutInflater mLayoutInflater;

    private ImageView mImgFragmentStickerToolsConfirm;
    private TextView mTvFragmentStickerToolsRotate;
    private TextView mTvFragmentStickerToolsScale;
    private TextView mTvFragmentStickerToolsEdit;
    private TextView mTvFragmentStickerToolsLocking;
    private SeekBar mSbFragmentStickerToolsRotate;
    private SeekBar mSbFragmentStickerToolsScale;
    private RelativeLayout mRlFragmentStickerTools;

    /**
     * True while mView is a child of mRootView; show and hide check it so the view is never added
     * twice or removed when absent.
     */
    private boolean isAddView;
    private View mView;

    private OnFunctionCallback mOnFunctionCallback;


    /**
     * The sticker the panel currently edits; set only by resetParams and shared by all slider and
     * click handlers.
     */
    private StickerItem mEditorItem;

    public StickerToolsHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.fragment_sticker_tools, mRootView, false);

        mImgFragmentStickerToolsConfirm = mView.findViewById(R.id.img_fragment_sticker_tools_confirm);
        mTvFragmentStickerToolsRotate = mView.findViewById(R.id.tv_fragment_sticker_tools_rotate);
        mTvFragmentStickerToolsScale = mView.findViewById(R.id.tv_fragment_sticker_tools_scale);
        mTvFragmentStickerToolsEdit = mView.findViewById(R.id.tv_fragment_sticker_tools_edit);
        mTvFragmentStickerToolsLocking = mView.findViewById(R.id.tv_fragment_sticker_tools_locking);
        mSbFragmentStickerToolsRotate = mView.findViewById(R.id.sb_fragment_sticker_tools_rotate);
        mSbFragmentStickerToolsScale = mView.findViewById(R.id.sb_fragment_sticker_tools_scale);
        mRlFragmentStickerTools = mView.findViewById(R.id.rl_fragment_sticker_tools);

        setListener();
    }

    private void setListener() {
        mImgFragmentStickerToolsConfirm.setOnClickListener(this);
        mTvFragmentStickerToolsLocking.setOnClickListener(this);
        mTvFragmentStickerToolsEdit.setOnClickListener(this);
        // Returning true consumes every touch on the panel background, so touches there do not
        // reach views lying under the panel.
        mRlFragmentStickerTools.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mSbFragmentStickerToolsRotate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from emit and resetParams arrive with fromUser
                // false, so they never write back into the sticker.
                if(fromUser) {
                    mEditorItem.setRotation(progress);
                    if(mOnFunctionCallback != null) {
                        mOnFunctionCallback.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbFragmentStickerToolsScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Slider progress is a percentage of scale, e.g. progress 150 sets scale 1.5f.
                    mEditorItem.setScale(progress * 1.0f / 100);
                    if(mOnFunctionCallback != null) {
                        mOnFunctionCallback.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void show() {
        if(!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
    }

    public void hide() {
        if(isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
    }

    /**
     * Reports whether the panel is currently attached.
     */
    public boolean canBack() {
        return isAddView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fragment_sticker_tools_confirm: {
                // Controls are hidden before confirm is called, so whatever the callback renders
                // no longer shows the sticker controls.
                mEditorItem.setControlsVisible(false);
                if(mOnFunctionCallback != null) {
                    mOnFunctionCallback.confirm();
                }
                hide();
                break;
            }
            case R.id.tv_fragment_sticker_tools_locking: {
                // Toggles the sticker's selected flag and mirrors the new state on the locking
                // text view.
                if(mEditorItem.isSelected()) {
                    mEditorItem.setSelected(false);
                    mTvFragmentStickerToolsLocking.setSelected(false);
                }else{
                    mEditorItem.setSelected(true);
                    mTvFragmentStickerToolsLocking.setSelected(true);
                }
                break;
            }
            case R.id.tv_fragment_sticker_tools_edit: {
                // Type 0 is treated as an image sticker, which is why the cast to ImageStickerItem
                // below is made only in this branch.
                if(mEditorItem.getType() == 0) {
                    Intent intent = new Intent(mContext, EditActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("ids", ImageEditController.getStickerViews());
                    // request code 6: re-edit an image sticker
                    ((Activity)mContext).startActivityForResult(intent, ImageEditController.REQUEST_CODE_STICKER_TOOLS);
                    // The current bitmap is handed over through BaseApplication under the key
                    // "sticker" rather than in the intent.
                    BaseApplication.put("sticker", ((ImageStickerItem)mEditorItem).bitmap);
                }else {
                    mOnFunctionCallback.againEdit(mEditorItem);
                }
                break;
            }
            default:
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImageEditController.REQUEST_CODE_STICKER_TOOLS: {
                    // The edited bitmap comes back under the same "sticker" key; if nothing is
                    // stored, the sticker and sliders stay unchanged.
                    Bitmap sticker = (Bitmap) BaseApplication.get("sticker");
                    if(sticker == null) break;
                    ((ImageStickerItem)mEditorItem).setBitmap(sticker);
                    // Sliders return to 0 and 100, i.e. rotation 0 and scale 1.0.
                    mSbFragmentStickerToolsRotate.setProgress(0);
                    mSbFragmentStickerToolsScale.setProgress(100);
                    mOnFunctionCallback.requestRender();
                    break;
                }
            }
        }
    }

    /**
     * Binds a new sticker to the panel, registers this helper as its emit listener and syncs the
     * locking state and both sliders to its current values.
     */
    public void resetParams(StickerItem editorItem) {
        if(editorItem.isSelected()) {
            mTvFragmentStickerToolsLocking.setSelected(true);
        }else{
            mTvFragmentStickerToolsLocking.setSelected(false);
        }
        mEditorItem = editorItem;
        mEditorItem.setListener(this);
        // Normalizes rotation into (0, 360]: -90 becomes 270, 450 becomes 90, and 0 or 720 becomes
        // 360, because a zero remainder fails the greater-than-zero test.
        float degrees = mEditorItem.getRotation() % 360;
        degrees = (degrees > 0) ? degrees : degrees + 360;
        mSbFragmentStickerToolsRotate.setProgress((int) degrees);
        // Scale is converted to percent and truncated, e.g. 0.755 gives progress 75.
        mSbFragmentStickerToolsScale.setProgress((int) (editorItem.getScale() * 100));

    }

    public void setOnFunctionCallback(OnFunctionCallback onFunctionCallback) {
        mOnFunctionCallback = onFunctionCallback;
    }

    @Override
    public void emit(float scalePro, float rotaPro) {
        float degrees = rotaPro % 360;
        degrees = (degrees > 0) ? degrees : degrees + 360;
        mSbFragmentStickerToolsScale.setProgress((int) (scalePro * 100));
        mSbFragmentStickerToolsRotate.setProgress((int) degrees);
    }

    /**
     * Passing true hides the edit button; passing false shows it.
     */
    public void setHideOrShowEdit(Boolean hideOrShowEdit) {
        if (hideOrShowEdit) {
            mTvFragmentStickerToolsEdit.setVisibility(View.GONE);
        } else {
            mTvFragmentStickerToolsEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplied by the owner of the panel: confirm runs when the panel is closed by the confirm
     * button, againEdit handles editing for non-image stickers, and requestRender redraws after
     * any change.
     */
    public interface OnFunctionCallback {
        void confirm();
        void againEdit(StickerItem editorItem);
        void requestRender();
    }
}
