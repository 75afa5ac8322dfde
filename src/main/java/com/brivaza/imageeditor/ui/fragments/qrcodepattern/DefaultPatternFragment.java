/*
 * Edits free text for a QR code from a single input. createContent returns the raw field text.
 * Both isValid and the submit handler require that text to be non-empty and at most 300
 * characters. Only then does the handler pass it to callback.onContentReady; either failure shows
 * a toast instead.
 */
package com.brivaza.imageeditor.ui.fragments.qrcodepattern;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivaza.imageeditor.R;

/**
 * 编辑二维码默认模板
 */

public class DefaultPatternFragment extends BasePatternFragment {

    private EditText contentInput;

    private Button submitButton;


    @Override
    public String createContent() {
        return contentInput.getText().toString();
    }

    @Override
    public boolean isValid() {
        // With one field, anyNotEmpty only tests whether contentInput is non-empty, so spaces
        // alone pass.
        boolean isEmpty = !anyNotEmpty(contentInput);
        if (isEmpty) {
            return false;
        }

        return !(createContent().length() > 300);
    }
    @Override
    public void initView(View rootView) {
        contentInput = (EditText) rootView.findViewById(R.id.edt_fragment_default_pattern);

        submitButton = (Button) rootView.findViewById(R.id.bt_fragment_default_pattern);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEmpty = !anyNotEmpty(contentInput);
                if (isEmpty) {
                    Toast.makeText(activity, "请填写内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                String result = createContent();
                // A 301-character entry stops here with a toast, while 300 characters goes
                // through.
                if(result.length() > 300){
                    Toast.makeText(activity, "当前输入内容过多，请进行调整", Toast.LENGTH_SHORT).show();
                    return;
                }
                // setCallback must have been called beforehand, since the field is not
                // null-checked.
                callback.onContentReady(result);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_default_pattern;
    }

    @Override
    public void loadData() {

    }
}
