/*
 * Lets the user pick a logo image, set its size and choose how it is framed. Each choice goes into
 * the shared config's logo and QR options, followed by a redraw request. The choose button
 * requests permissions and opens the image picker; onActivityResult then passes the result to
 * handlePickedImage, which loads the bitmap and switches to the original-style option. The shape
 * group applies a style only while a logo bitmap is present: any logo style raises the
 * error-correction level to H, and "no logo" sets it to L. Listeners are installed in loadData,
 * which needs initView to have found the views first.
 */
package com.brivaza.imageeditor.ui.fragments.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.functions.Consumer;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.util.ImagePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ToastUtils;

import java.util.List;

/**
 * 描述: LOGO随心—图片LOGO
 */

public class QrLogoImageFragment extends BaseQrcodeFragment implements View.OnClickListener {

    private TextView styleLabel;

    private RadioGroup shapeGroup;

    private RadioButton nullButton;

    private RadioButton originalButton;

    private RadioButton borderButton;

    private RadioButton cornerButton;

    private TextView chooseButton;

    /**
     * The most recently loaded logo, kept so that it can be recycled when another image is picked.
     */
    private Bitmap logoBitmap;
    private EditText logoSizeInput;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_logo_image;
    }

    @Override
    public void initView(View view) {
        styleLabel = view.findViewById(R.id.tv_fragment_qrcode_logo_style);
        shapeGroup = view.findViewById(R.id.rg_fragment_qrcode_logo_shape);

        nullButton = view.findViewById(R.id.rb_fragment_qrcode_logo_null);

        originalButton = view.findViewById(R.id.rb_fragment_qrcode_logo_original);

        borderButton = view.findViewById(R.id.rb_fragment_qrcode_logo_border);

        cornerButton = view.findViewById(R.id.rb_fragment_qrcode_logo_corner);

        chooseButton = view.findViewById(R.id.tv_fragment_qrcode_choose);
        logoSizeInput = view.findViewById(R.id.edt_fragment_qrcode_logo_size);

        chooseButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // 设置LOGO尺寸
        logoSizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString().trim();
                if (TextUtils.isEmpty(input)) {
                    return;
                }
                int size = Integer.parseInt(input);
                config.mLogoOption.logoWidth = size;
                renderer.requestRender();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 设置logo形状
        shapeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (config.mLogoOption.logoBitmap == null) {
                    nullButton.setChecked(true);
                } else {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        RadioButton button = (RadioButton) group.getChildAt(i);
                        if (button.getId() == checkedId) {
                            button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                    }
                    // Style 0 pairs with level L; styles 1 to 3 pair with level H.
                    switch (checkedId) {
                        case R.id.rb_fragment_qrcode_logo_null:
                            config.mLogoOption.logoStyle = 0;
                            config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.L;
                            break;
                        case R.id.rb_fragment_qrcode_logo_original:
                            config.mLogoOption.logoStyle = 1;
                            config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.H;
                            break;
                        case R.id.rb_fragment_qrcode_logo_border:
                            config.mLogoOption.logoStyle = 2;
                            config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.H;
                            break;
                        case R.id.rb_fragment_qrcode_logo_corner:
                            config.mLogoOption.logoStyle = 3;
                            config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.H;
                            break;
                        default:
                            break;
                    }
                    renderer.requestRender();
                }
            }
        });
        // No logo is loaded at setup, so if this check fires the listener it only lands back on
        // this button, with no redraw.
        nullButton.setChecked(true);
    }


    /**
     * 选择LOGO图片
     */
    private void pickLogoImage() {
        // Asks for camera and storage permissions together. The picker opens with request code
        // 10086 only when all three are granted; otherwise a toast is shown.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ImagePicker.pickImages(QrLogoImageFragment.this, 1, 10086);
                        } else {
                            ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 10086 is handled.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            handlePickedImage(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_qrcode_choose:
                pickLogoImage();
                break;
            default:
                break;
        }
    }

    /**
     * 处理选择的图片
     */
    private void handlePickedImage(Intent data) {
        // Uses the first picked entry and prefers its compressed path when one exists.
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
        if (result == null) {
            return;
        }
        String path = null;
        if (result != null && result.get(0) != null) {
            LocalMedia file = result.get(0);
            path = file.isCompressed() ? file.getCompressPath() : file.getPath();
        }
        // Recycles the previous logo bitmap before loading the new one.
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }
        logoBitmap = BitmapUtils.loadBitmap(path);
        config.mLogoOption.logoBitmap = logoBitmap;
        // A new logo starts in the original style at level H. Checking originalButton then runs
        // the shape listener, which sees the bitmap set just above, repeats these settings, bolds
        // the button and requests its own redraw before the one below.
        config.mLogoOption.logoStyle = 1;
        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.H;
        originalButton.setChecked(true);
        renderer.requestRender();
    }

}
