/*
 * Shows a scanned result, passed in the "data" extra, in an editable field and copies it to the
 * clipboard when the button is pressed.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.valdano.library.base.BaseActivity;

public class QrcodeResultActivity extends BaseActivity implements View.OnClickListener {

    private EditText resultEdit;
    private Button copyButton;
    /**
     * Copy of the "data" extra, taken once in initData. The copy button uses this value, so text
     * the user types into the field is not what gets copied.
     */
    private String resultText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_result;
    }

    /**
     * 是否含有titlebar
     */
    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initView() {
        // titleView is inherited from BaseActivity.
        titleView.setText("扫描结果");
        resultEdit = findViewById(R.id.edt_activity_qrcode_result);
        copyButton = findViewById(R.id.bt_activity_qrcode_result);
        copyButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        resultText = data;
        resultEdit.setText(data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_activity_qrcode_result: {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("qrcode", resultText);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // The clip is placed on the system clipboard under the label "qrcode", and the
                // toast confirms the copy.
                Toast.makeText(activity, "已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
