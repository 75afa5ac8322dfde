/*
 * Collects a feedback message and a contact phone number, shows a live character count for each
 * field, and posts both with the stored user id as a form request. initView binds the views,
 * routes the return and submit taps to onClick, and attaches two text watchers that keep the count
 * labels current. onClick checks login first, then the message, then the phone, and calls
 * submitFeedback only when all three are non-empty. A success toast appears only when the server's
 * reply carries a ret of "0".
 */
package com.brivaza.imageeditor.ui.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.CommonBean;
import com.brivaza.imageeditor.net.HttpUtils;
import com.brivaza.imageeditor.net.ResponseCallback;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户反馈功能
 */
public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBar;
    private ImageView returnButton;
    private TextView titleText;
    /**
     * Count labels rewritten by the text watchers below; each shows the current length of its
     * field.
     */
    private TextView adviceCountText;
    private TextView adviceMostText;
    private TextView phoneCountText;
    private TextView phoneMostText;
    private Button submitButton;
    private EditText adviceEdit;
    private EditText phoneEdit;

    @Override
    public void initView() {
        //设置状态栏颜色
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        titleBar = (RelativeLayout) findViewById(R.id.rl_activity_user_feedback_title);
        returnButton = (ImageView) findViewById(R.id.img_activity_user_feedback_return);
        titleText = (TextView) findViewById(R.id.tv_activity_user_feedback_title);
        adviceCountText = (TextView) findViewById(R.id.tv_user_feedback_advice_count);
        adviceMostText = (TextView) findViewById(R.id.tv_user_feedback_advice_most);
        phoneCountText = (TextView) findViewById(R.id.tv_user_feedback_phone_count);
        phoneMostText = (TextView) findViewById(R.id.tv_user_feedback_phone_most);
        submitButton = (Button) findViewById(R.id.bt_user_feedback_submit);
        adviceEdit = (EditText) findViewById(R.id.edt_user_feedback_advice);
        phoneEdit = (EditText) findViewById(R.id.edt_user_feedback_phone);
        // Both taps go to onClick, which tells them apart by view id.
        returnButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //添加监听器
        adviceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String adviceStr = editable.toString();
                // An empty field shows "0" directly; otherwise the label shows the length in
                // chars, so typing "hello" gives 5.
                if(TextUtils.isEmpty(adviceStr)){
                    adviceCountText.setText("0");
                    return;
                }
                adviceCountText.setText(adviceStr.length()+"");
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString();
                // Same rule as the message counter, so an 11-digit number shows 11.
                if(TextUtils.isEmpty(phone)){
                    phoneCountText.setText("0");
                    return;
                }
                phoneCountText.setText(phone.length()+"");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_feedback;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_activity_user_feedback_return:
                finish();
                break;
            case R.id.bt_user_feedback_submit:
                // An empty default means no stored id, which is treated as not logged in and stops
                // the submit before either field is read.
                String userId = PreferenceHelper.getString("user_id","");
                if(TextUtils.isEmpty(userId)){
                    Toast.makeText(activity,"请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                String adviceStr = adviceEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // The message is checked before the phone, so with both fields empty only the
                // message prompt shows.
                if(TextUtils.isEmpty(adviceStr)){
                    Toast.makeText(activity,"请填写建议",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(activity,"请填写电话",Toast.LENGTH_SHORT).show();
                    return;
                }
                submitFeedback(userId,adviceStr,phone);
                break;
        }
    }

    /**
     * 提交反馈
     * @param userId
     */
    private void submitFeedback(String userId,String adviceStr,String phone) {
        // Keys are the server's form field names: content carries the message and contactUs the
        // phone.
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("content",adviceStr);
        params.put("contactUs",phone);
        HttpUtils.getInstance().postForm("https://api.example/picture-edit/feedback/save", params, new ResponseCallback<CommonBean>() {
            @Override
            public void onSuccessExecute(CommonBean commonBean) {
                // Any other ret shows nothing, and neither field is cleared after a send.
                if ("0".equalsIgnoreCase(commonBean.getRet())) {
                    Toast.makeText(activity,"提交成功",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
