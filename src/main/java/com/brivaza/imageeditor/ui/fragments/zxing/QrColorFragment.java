/*
 * Lets the user choose QR-code colors, a gradient style and a background image, and writes each
 * choice into the shared config before asking the renderer to redraw. Tapping a row either opens a
 * color picker tagged with a mode constant, or starts a permission request that leads to the image
 * picker. The picker's callback onColorSelected routes the color by that mode; the image path goes
 * through onActivityResult to handlePickedImage. The gradient radio group writes the style number
 * directly. Both config and renderer must be set before initView runs, because checking the "no
 * gradient" button there can fire the group listener, which uses both.
 */
package com.brivaza.imageeditor.ui.fragments.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.functions.Consumer;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.dialog.ColorPickerDialog;
import com.brivaza.imageeditor.util.ImagePicker;
import com.brivaza.imageeditor.views.ColorView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ToastUtils;

import java.util.List;

/**
 * 描述: 二维码制作—设置界面-配色
 */

public class QrColorFragment extends BaseQrcodeFragment implements View.OnClickListener, ColorPickerDialog.OnColorSelectedListener {

    /**
     * Mode tags passed to the color picker and handed back as colorCode. They are final and set
     * from constants, so they can serve as case labels in onColorSelected.
     */
    private final int precolorMode = 0;
    private final int bgcolorMode = 1;
    private final int detectInnerMode = 2;
    private final int detectOuterMode = 3;
    private final int gradientMode = 4;

    private TextView precolorLabel;
    private ColorView precolorView;

    private TextView bgcolorLabel;
    private ColorView bgcolorView;

    private TextView bgImageLabel;

    private TextView detectOuterLabel;
    private ColorView detectOuterView;

    private TextView detectInnerLabel;
    private ColorView detectInnerView;

    private TextView gradientLabel;
    private ColorView gradientView;

    /**
     * Holds the background image loaded most recently, so that the earlier bitmap can be recycled
     * before a new pick replaces it.
     */
    private Bitmap bgBitmap;

    private TextView gradientStyleLabel;
    private RadioGroup gradientGroup;

    private RadioButton gradientNullButton;
    private RadioButton gradientOvalButton;
    private RadioButton gradientHorizontalButton;
    private RadioButton gradientVerticalButton;
    private RadioButton gradientNegativeButton;

    private RadioButton gradientPositiveButton;

    /**
     * Clickable rows; each row's id picks the action in onClick.
     */
    private RelativeLayout precolorRow, gradientRow, detectOuterRow, bgcolorRow, bgImageRow, detectInnerRow;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_color;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView(View view) {
        precolorLabel = view.findViewById(R.id.tv_fragment_qrcode_style_precolor);
        precolorView = view.findViewById(R.id.view_fragment_qrcode_style_precolor);
        bgcolorLabel = view.findViewById(R.id.tv_fragment_qrcode_style_bgcolor);
        bgcolorView = view.findViewById(R.id.view_fragment_qrcode_style_bgcolor);
        gradientLabel = view.findViewById(R.id.tv_fragment_qrcode_style_gradient);
        gradientView = view.findViewById(R.id.view_fragment_qrcode_style_gradient);
        bgImageLabel = view.findViewById(R.id.tv_fragment_qrcode_bg_image);
        detectOuterLabel = view.findViewById(R.id.tv_fragment_qrcode_style_detect_outer);
        detectOuterView = view.findViewById(R.id.view_fragment_qrcode_style_detect_outer);
        detectInnerLabel = view.findViewById(R.id.tv_fragment_qrcode_style_detect_inner);
        detectInnerView = view.findViewById(R.id.view_fragment_qrcode_style_detect_inner);

        precolorRow = view.findViewById(R.id.rl_qrcode_color_precolor);
        gradientRow = view.findViewById(R.id.rl_qrcode_color_gradient);
        detectOuterRow = view.findViewById(R.id.rl_qrcode_color_detect_outer);
        bgcolorRow = view.findViewById(R.id.rl_qrcode_color_bgcolor);
        bgImageRow = view.findViewById(R.id.rl_qrcode_color_bgimage);
        detectInnerRow = view.findViewById(R.id.rl_qrcode_color_detect_inner);

        gradientStyleLabel = view.findViewById(R.id.tv_fragment_qrcode_gradient_style);
        gradientGroup = view.findViewById(R.id.rg_fragment_qrcode_gradient);

        gradientNullButton = view.findViewById(R.id.rb_fragment_qrcode_gradient_null);
        gradientOvalButton = view.findViewById(R.id.rb_fragment_qrcode_gradient_oval);
        gradientHorizontalButton = view.findViewById(R.id.rb_fragment_qrcode_gradient_horizontal);
        gradientVerticalButton = view.findViewById(R.id.rb_fragment_qrcode_gradient_vertical);
        gradientNegativeButton = view.findViewById(R.id.rb_fragment_qrcode_gradient_negetive);
        gradientPositiveButton = view.findViewById(R.id.rb_fragment_qrcode_gradient_positive);

        precolorRow.setOnClickListener(this);
        gradientRow.setOnClickListener(this);
        detectOuterRow.setOnClickListener(this);
        bgcolorRow.setOnClickListener(this);
        bgImageRow.setOnClickListener(this);
        detectInnerRow.setOnClickListener(this);

        // Bolds the checked option and sets the others to normal, then stores a style number from
        // 0 to 5 that matches the button, and asks for a redraw.
        gradientGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every child is cast to RadioButton, so the group must contain only radio
                // buttons.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton button = (RadioButton) group.getChildAt(i);
                    if (button.getId() == checkedId) {
                        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                switch (checkedId) {
                    // The "no gradient" choice also resets the gradient color and its swatch to
                    // black. A later style choice without a picked color therefore starts from
                    // black.
                    case R.id.rb_fragment_qrcode_gradient_null:
                        config.mQRCodeOption.gradientStyle = 0;
                        config.mQRCodeOption.gradientColor = Color.BLACK;
                        gradientView.setBackgroundColor(Color.BLACK);
                        break;
                    case R.id.rb_fragment_qrcode_gradient_oval:
                        config.mQRCodeOption.gradientStyle = 1;
                        break;
                    case R.id.rb_fragment_qrcode_gradient_horizontal:
                        config.mQRCodeOption.gradientStyle = 2;
                        break;
                    case R.id.rb_fragment_qrcode_gradient_vertical:
                        config.mQRCodeOption.gradientStyle = 3;
                        break;
                    case R.id.rb_fragment_qrcode_gradient_negetive:
                        config.mQRCodeOption.gradientStyle = 4;
                        break;
                    case R.id.rb_fragment_qrcode_gradient_positive:
                        config.mQRCodeOption.gradientStyle = 5;
                        break;
                    default:
                        break;
                }
                renderer.requestRender();
            }
        });

        // Checking this can run the listener above at once, so config and renderer must already be
        // in place.
        gradientNullButton.setChecked(true);

    }

    /**
     * 显示颜色选择器
     */
    private void showColorDialog(int mode) {
        // The mode goes out with the dialog and comes back as colorCode, which lets one callback
        // serve all five color rows.
        ColorPickerDialog dialog = new ColorPickerDialog(activity);
        dialog.setListener(mode, this);
        dialog.show();
    }

    /**
     * 选择背景图片
     */
    private void pickBackgroundImage() {
        // Asks for camera and storage permissions together. The Boolean is true only when all of
        // them are granted, and only then does the picker open.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // Request code 10010 must match the code that onActivityResult checks.
                            ImagePicker.pickImages(QrColorFragment.this, 1, 10010);
                        } else {
                            ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            handlePickedImage(data);
        }
    }

    @Override
    public void onClick(View v) {
        // The background-image row takes the permission path; every other listed row opens the
        // color picker with its own mode.
        switch (v.getId()) {
            case R.id.rl_qrcode_color_precolor:
                showColorDialog(precolorMode);
                break;
            case R.id.rl_qrcode_color_gradient:
                showColorDialog(gradientMode);
                break;
            case R.id.rl_qrcode_color_detect_outer:
                showColorDialog(detectOuterMode);
                break;
            case R.id.rl_qrcode_color_bgcolor:
                showColorDialog(bgcolorMode);
                break;
            case R.id.rl_qrcode_color_bgimage:
                pickBackgroundImage();
                break;
            case R.id.rl_qrcode_color_detect_inner:
                showColorDialog(detectInnerMode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onColorSelected(int colorCode, int color) {
        // Each mode writes one config field and recolors its swatch. An unknown code throws, so a
        // new mode needs its own case here.
        switch (colorCode) {
            case precolorMode:
                config.mQRCodeOption.qrColor = color;
                precolorView.setBackgroundColor(color);
                break;
            case bgcolorMode:
                config.mQRCodeOption.bgColor = color;
                // Clears the config's background bitmap when a background color is chosen. The
                // fragment's own bgBitmap reference stays and is recycled on the next image pick.
                config.mQRCodeOption.bgBitmap = null;
                bgcolorView.setBackgroundColor(color);
                break;
            case detectInnerMode:
                config.mDetectOption.detectInnerColor = color;
                detectInnerView.setBackgroundColor(color);
                break;
            case detectOuterMode:
                config.mDetectOption.detectOuterColor = color;
                detectOuterView.setBackgroundColor(color);
                break;
            case gradientMode:
                // Choosing a gradient color also sets style 1 and checks the oval button. If that
                // button was not already checked, the group listener runs, sets style 1 again and
                // requests a render of its own, before the request below.
                config.mQRCodeOption.gradientColor = color;
                config.mQRCodeOption.gradientStyle = 1;
                gradientView.setBackgroundColor(color);
                gradientOvalButton.setChecked(true);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + colorCode);
        }
        // Every handled mode ends with one redraw request.
        renderer.requestRender();
    }

    /**
     * 处理选择的图片
     */
    private void handlePickedImage(Intent data) {
        // Only the first entry of the picker result is used, and its compressed copy is preferred
        // when one exists.
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
        if (result == null) {
            return;
        }
        String path = null;
        if (result != null && result.get(0) != null) {
            LocalMedia file = result.get(0);
            path = file.isCompressed() ? file.getCompressPath() : file.getPath();
        }
        // Releases the earlier bitmap's pixels before it is replaced; the config is then pointed
        // at the newly loaded bitmap and a redraw is requested.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgBitmap = BitmapUtils.loadBitmap(path);
        config.mQRCodeOption.bgBitmap = bgBitmap;
        renderer.requestRender();
    }

}
