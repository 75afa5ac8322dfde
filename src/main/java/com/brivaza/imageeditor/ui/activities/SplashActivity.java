/*
 * Entry screen that asks once for agreement to the user and privacy protocols, then opens
 * MainActivity. When the "read_protocol" preference is already set, initData moves on after a 200
 * ms delay; otherwise it shows the protocol panel. The go button stores that preference once the
 * box is checked. Both paths post the same message code to jumpHandler, which starts MainActivity
 * and finishes this screen.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.PreferenceHelper;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox protocolCheck;
    private TextView userProtocolView;
    private TextView privacyView;
    private Button goButton;
    private LinearLayout protocolLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        protocolCheck = findViewById(R.id.cb_activity_splash_protocol);
        userProtocolView = findViewById(R.id.tv_activity_splash_user_protocol);
        privacyView = findViewById(R.id.tv_activity_splash_user_privacy);
        goButton = findViewById(R.id.bt_activity_splash_go);
        protocolLayout = findViewById(R.id.ll_activity_splash_protocol);
        userProtocolView.setText("\"用户协议\"");
        privacyView.setText("\"隐私协议\"");
        userProtocolView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        goButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash closes at
        // once, without checking the protocol or posting a jump.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        boolean hasReadProtocol = PreferenceHelper.getBoolean("read_protocol", false);
        if (hasReadProtocol) {
            // The 200 ms delay applies only to users who agreed before. A first-time agreement
            // from the go button jumps without delay.
            jumpHandler.sendEmptyMessageDelayed(10086, 200);
            protocolLayout.setVisibility(View.GONE);
        } else {
            protocolLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_activity_splash_go: {
                // Without the box checked, the click only shows a toast, and nothing is stored.
                if (!protocolCheck.isChecked()) {
                    Toast.makeText(activity, "请先阅读用户使用协议和隐私协议，并勾选同意", Toast.LENGTH_SHORT).show();
                    return;
                }
                PreferenceHelper.putBoolean("read_protocol", true);
                jumpHandler.sendEmptyMessage(10086);
                break;
            }

            case R.id.tv_activity_splash_user_protocol: {
                Intent intent = new Intent(activity, ProtocolActivity.class);
                // ProtocolActivity receives type 0 from the user-protocol link and type 1 from the
                // privacy link.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            }

            case R.id.tv_activity_splash_user_privacy: {
                Intent intent = new Intent(activity, ProtocolActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Created with the activity on the main thread, so it handles messages there. Any message code
     * other than the one both senders use is ignored.
     */
    private Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10086) {
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
}
