/*
 * Builds business-card style QR text from four fields: name, phone, work and address. Each value
 * is wrapped in a fixed label and a semicolon. The submit button sends the result to
 * callback.onContentReady once at least one field is filled and the text is at most 300
 * characters. isValid applies the same two checks without any toast.
 */
package com.brivaza.imageeditor.ui.fragments.qrcodepattern;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivaza.imageeditor.R;

/**
 * 编辑二维码名片模板
 */

public class PCPatternFragment extends BasePatternFragment {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText workInput;
    private EditText addressInput;

    private Button submitButton;


    @Override
    public String createContent() {
        // Labels are kept even for empty fields. A name of A with the rest blank gives
        // 姓名:A;电话:;工作:;地址:; and the four labels with their semicolons take 16 chars on their own.
        String name = "姓名:" + nameInput.getText().toString() + ";";
        String phone = "电话:" + phoneInput.getText().toString() + ";";
        String work = "工作:" + workInput.getText().toString() + ";";
        String address = "地址:" + addressInput.getText().toString() + ";";

        return name + phone + work + address;
    }

    @Override
    public boolean isValid() {
        // Emptiness is judged on the raw fields, not on createContent. The built text is never
        // empty because of its labels.
        boolean isEmpty = !anyNotEmpty(addressInput, nameInput, phoneInput, workInput);
        if (isEmpty) {
            return false;
        }
        return !(createContent().length() > 300);
    }

    @Override
    public void initView(View rootView) {
        nameInput = (EditText) rootView.findViewById(R.id.edt_fragment_pc_pattern_name);
        phoneInput = (EditText) rootView.findViewById(R.id.edt_fragment_pc_pattern_phone);
        workInput = (EditText) rootView.findViewById(R.id.edt_fragment_pc_pattern_work);
        addressInput = (EditText) rootView.findViewById(R.id.edt_fragment_pc_pattern_address);

        submitButton = (Button) rootView.findViewById(R.id.bt_fragment_pc_pattern);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEmpty = !anyNotEmpty(addressInput, nameInput, phoneInput, workInput);
                if (isEmpty) {
                    Toast.makeText(activity, "请填写内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                String result = createContent();
                // With 16 chars taken by labels, the four inputs together may hold at most 284
                // chars.
                if (result.length() > 300) {
                    Toast.makeText(activity, "当前输入内容过多，请进行调整", Toast.LENGTH_SHORT).show();
                    return;
                }
                callback.onContentReady(result);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_pc_pattern;
    }

    @Override
    public void loadData() {

    }
}
