/*
 * Shows a customer service contact read from preferences and offers to dial it or copy it.
 * initData fills both the phone label and the wx label from the same stored custom_phone value,
 * which defaults to an empty string. Each button then acts on the text its label shows.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.PreferenceHelper;

public class CustomServiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView returnButton;
    private TextView phoneText;
    private Button phoneButton;
    private TextView wxText;
    private Button wxButton;

    /**
     * Puts the text on the system clipboard as plain text under the label "copy" and confirms with
     * a toast.
     */
    private void copyToClipboard(String wx) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("copy", wx));
        Toast.makeText(activity, "已经成功复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
     * call. An empty phone gives the URI tel: with no number.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        returnButton = (ImageView) findViewById(R.id.img_activity_custom_service_return);
        phoneText = (TextView) findViewById(R.id.tv_activity_custom_service_phone);
        phoneButton = (Button) findViewById(R.id.bt_activity_custom_service_phone);
        wxText = (TextView) findViewById(R.id.tv_activity_custom_service_wx);
        wxButton = (Button) findViewById(R.id.bt_activity_custom_service_wx);

        returnButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String custom_phone = PreferenceHelper.getString("custom_phone", "");
        phoneText.setText(custom_phone);
        wxText.setText(custom_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_custom_service_return:
                finish();
                break;
            case R.id.bt_activity_custom_service_phone:
                // Reads the displayed text rather than the preference, so it dials exactly what
                // the label shows.
                callPhone(phoneText.getText().toString());
                break;
            case R.id.bt_activity_custom_service_wx:
                copyToClipboard(wxText.getText().toString());
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_service;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }
}
