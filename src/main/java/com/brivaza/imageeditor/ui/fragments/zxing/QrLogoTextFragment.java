/*
 * Sets a text logo: its words, size and color go into the shared config's logo option, and each
 * change is followed by a redraw request. The text is applied only when the confirm button is
 * pressed, not on each keystroke. The color comes back from a picker dialog through
 * onColorSelected. The size comes from a drop-down list that is built on first use and reused
 * afterwards.
 */
package com.brivaza.imageeditor.ui.fragments.zxing;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.dialog.ColorPickerDialog;
import com.brivaza.imageeditor.dialog.SpinnerPopup;
import com.brivaza.imageeditor.ui.adapters.QrCodeTextSizeAdapter;
import com.brivaza.imageeditor.views.ColorView;
import com.valdano.library.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: LOGO随心—文字LOGO
 */

public class QrLogoTextFragment extends BaseQrcodeFragment implements View.OnClickListener, ColorPickerDialog.OnColorSelectedListener {
    private TextView logoTextLabel;

    private EditText logoTextInput;

    private TextView confirmButton;

    private TextView styleLabel;

    private TextView textSizeLabel;

    private TextView textSizeValue;

    private TextView textColorLabel;

    private ColorView textColorView;

    /**
     * Built lazily in createTextSizePopup the first time a size control is tapped, then kept for
     * later taps.
     */
    private SpinnerPopup<QrCodeTextSizeAdapter.QrCodeTextSizeHolder> textSizePopup;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_logo_text;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView(View view) {
        logoTextLabel = view.findViewById(R.id.tv_fragment_qrcode_logo_text);

        logoTextInput = view.findViewById(R.id.edt_fragment_qrcode_logo_text);

        confirmButton = view.findViewById(R.id.tv_fragment_qrcode_logo_text_confirm);

        styleLabel = view.findViewById(R.id.tv_fragment_qrcode_text_style);

        textSizeLabel = view.findViewById(R.id.tv_fragment_qrcode_text_size);

        textSizeValue = view.findViewById(R.id.tv_fragment_qrcode_text_size_value);

        textColorLabel = view.findViewById(R.id.tv_fragment_qrcode_text_color);

        textColorView = view.findViewById(R.id.view_fragment_qrcode_text_color);

        textSizeLabel.setOnClickListener(this);
        textSizeValue.setOnClickListener(this);

        textColorLabel.setOnClickListener(this);
        textColorView.setOnClickListener(this);

        confirmButton.setOnClickListener(this);
    }

    /**
     * 显示颜色选择器
     */
    private void showColorDialog(int code) {
        ColorPickerDialog dialog = new ColorPickerDialog(activity);
        dialog.setListener(code, this);
        dialog.show();
    }

    /**
     * 创建字体大小选择器
     */
    private void createTextSizePopup() {
        // Offers 21 sizes, from 12 through 32: i runs from 0 to 20 and each entry is i + 12.
        textSizePopup = new SpinnerPopup<>(activity);
        textSizePopup.setSize(DisplayUtils.dp2px(50), DisplayUtils.dp2px(150));
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            data.add((i + 12));
        }
        QrCodeTextSizeAdapter adapter = new QrCodeTextSizeAdapter(data, activity);
        // A choice stores the size, shows it as text, redraws and closes the list.
        adapter.setOnSizeClickListener(new QrCodeTextSizeAdapter.OnTextSizeClickListener() {
            @Override
            public void onClick(int size) {
                config.mLogoOption.textSize = size;
                textSizeValue.setText(size + "");
                renderer.requestRender();
                textSizePopup.dismiss();
            }
        });
        textSizePopup.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_qrcode_logo_text_confirm:
                // Blank or whitespace-only input shows a toast and leaves the current logo text
                // unchanged.
                String text = logoTextInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(activity, "请输入logo文字", Toast.LENGTH_SHORT).show();
                    return;
                }
                config.mLogoOption.logoText = text;
                renderer.requestRender();
                break;
            case R.id.view_fragment_qrcode_text_color:
            case R.id.tv_fragment_qrcode_text_color:
                // Code 1 is the only code this page sends, and onColorSelected ignores any other
                // code.
                showColorDialog(1);
                break;
            case R.id.tv_fragment_qrcode_text_size:
            case R.id.tv_fragment_qrcode_text_size_value:
                // The size label and the value toggle the list. The first tap builds and shows it,
                // a tap while it is showing closes it, and any other tap shows it again below the
                // value.
                if (textSizePopup == null) {
                    createTextSizePopup();
                } else if (textSizePopup.isShowing()) {
                    textSizePopup.dismiss();
                    return;
                }
                textSizePopup.showAsDropDown(textSizeValue, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onColorSelected(int colorCode, int color) {
        switch (colorCode) {
            case 1:
                config.mLogoOption.textColor = color;
                textColorView.setBackgroundColor(color);
                renderer.requestRender();
                break;
            default:
                break;
        }
    }
}
