/*
 * Signs a user in with a phone number and an SMS code. Tapping the get-code button sends the phone
 * to the SMS endpoint. When the reply's ret is "0", a main-thread Handler ticks once a second,
 * relabels the button with the seconds left and detaches its click listener until the count ends.
 * Two text watchers mark the submit button selected only while both phone and code are non-empty;
 * onClick treats that selected state as the enable flag and also requires the agreement checkbox.
 * A successful login stores the login flag, user id and phone in preferences, which
 * PersonCenterActivity reads, and closes the screen.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.LoginBean;
import com.brivaza.imageeditor.bean.VerifyBean;
import com.brivaza.imageeditor.net.HttpUtils;
import com.brivaza.imageeditor.net.ResponseCallback;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView returnButton;

    private CheckBox protocolCheckBox;
    private TextView protocolLink;
    private TextView privacyLink;

    private EditText phoneInput;
    private Button getCodeButton;

    private EditText verifyCodeInput;

    private Button submitButton;
    private RelativeLayout inviteCodeLayout;
    private EditText inviteCodeInput;

    /**
     * Seconds left in the resend countdown. The handler lowers it on each tick and sets it back to
     * 60 when it reaches 0, so it is 60 whenever no countdown is running.
     */
    private int countdownSeconds = 60;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        phoneInput = (EditText) findViewById(R.id.edt_activity_login_phone);
        verifyCodeInput = (EditText) findViewById(R.id.edt_activity_login_verify_code);
        getCodeButton = (Button) findViewById(R.id.bt_activity_login_getcode);
        submitButton = (Button) findViewById(R.id.bt_activity_login_submit);
        inviteCodeLayout = (RelativeLayout) findViewById(R.id.rl_activity_login_invite_code);
        inviteCodeInput = (EditText) findViewById(R.id.edt_activity_login_invite);
        returnButton = (ImageView) findViewById(R.id.img_activity_login_return);
        protocolLink = (TextView) findViewById(R.id.tv_activity_login_protocol);
        privacyLink = (TextView) findViewById(R.id.tv_activity_login_privacy);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_activity_login_protocol);

        protocolLink.setText("\"用户协议\"");
        privacyLink.setText("\"隐私协议\"");

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        protocolLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);

        // Each watcher reads its own field from charSequence and the other field from its
        // EditText, so whichever field changes, the check sees both current values.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String phone = charSequence.toString();
                String verifyCode = verifyCodeInput.getText().toString();

                // With phone "138" and an empty code, submit stays unselected; typing any code
                // digit flips it to selected.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                    submitButton.setSelected(false);
                } else {
                    submitButton.setSelected(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String phone = phoneInput.getText().toString();
                String verifyCode = charSequence.toString();

                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                    submitButton.setSelected(false);
                } else {
                    submitButton.setSelected(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_activity_login_getcode:
                //发送验证码
                String phone = phoneInput.getText().toString();
                // Only emptiness is checked here; any non-empty text is sent as the phone.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "请填写手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendVerifyCode(phone);
                break;
            case R.id.bt_activity_login_submit:
                // Selection, not setEnabled, gates submit. The button stays clickable, and a tap
                // while unselected does nothing and shows no message.
                if (!submitButton.isSelected()) {
                    return;
                } else {
                    if (!protocolCheckBox.isChecked()) {
                        Toast.makeText(activity, "请先阅读用户使用协议和隐私协议，并勾选同意", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // 提交信息
                        login();
                    }
                }
                break;
            case R.id.img_activity_login_return:
                finish();
                break;
            case R.id.tv_activity_login_privacy:
                // type 1 is sent from the privacy link and type 0 from the user-agreement link.
                Intent intent = new Intent(activity, ProtocolActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_activity_login_protocol:
                Intent intent1 = new Intent(activity, ProtocolActivity.class);
                intent1.putExtra("type", 0);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the phone as a GET parameter. Only a reply whose ret equals "0" is acted on; any other
     * reply is dropped without a message.
     */
    private void sendVerifyCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        HttpUtils.getInstance()
                .get("https://api.example/picture-edit/sms/code", params, new ResponseCallback<VerifyBean>() {
                    @Override
                    public void onSuccessExecute(VerifyBean result) {
                        if ("0".equalsIgnoreCase(result.getRet())) {
                            // Gives the button its countdown look; the handler clears the
                            // selection when the count ends.
                            getCodeButton.setSelected(true);
                            // 10086 is the only message code the handler below acts on. A tick still
                            // pending from an earlier send is dropped, so only one countdown runs.
                            countdownHandler.removeMessages(10086);
                            countdownHandler.sendEmptyMessage(10086);
                            Toast.makeText(LoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Created without a Looper argument, so the Handler binds to the thread that builds the
     * activity, the main thread, which lets handleMessage change the button directly.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10086) {
                if (countdownSeconds > 0) {
                    // The pre-decrement makes the first tick show "59s". After ticks showing 59s
                    // down to 0s, the next one, about 60 seconds after the send, finds 0 and
                    // resets the button.
                    getCodeButton.setText(--countdownSeconds + "s");
                    countdownHandler.sendEmptyMessageDelayed(10086, 1000);

                    // 该状态不可点击
                    getCodeButton.setOnClickListener(null);
                } else {
                    countdownSeconds = 60;
                    getCodeButton.setSelected(false);
                    getCodeButton.setText("发送验证码");
                    // Re-attaches the activity's own onClick, so the button can send a code again
                    // only after the countdown has ended.
                    getCodeButton.setOnClickListener(LoginActivity.this::onClick);
                }
            }
        }
    };

    /**
     * The invite code is sent as invcode with whatever text the field holds, empty included, next
     * to phone and smscode as form fields.
     */
    private void login() {
        String phone = phoneInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smscode", verifyCode);
        params.put("invcode", inviteCodeInput.getText().toString());

        HttpUtils.getInstance()
                .postForm("https://api.example/picture-edit/sso/login", params, new ResponseCallback<LoginBean>() {
                    @Override
                    public void onSuccessExecute(LoginBean result) {
                        if ("0".equalsIgnoreCase(result.getRet())) {
                            //登录成功
                            LoginBean.DataBean data = result.getData();
                            // PersonCenterActivity.onResume reads these three keys. The user id is
                            // turned into a string by concatenation before it is saved.
                            PreferenceHelper.putBoolean("already_login", true);
                            PreferenceHelper.putString("user_id", data.getUserId() + "");
                            PreferenceHelper.putString("user_phone", phone);
                            finish();
                        } else {
                            // A failed login shows the server's msg text, or nothing when that
                            // text is empty or null.
                            String msg = result.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown stops with the screen.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
