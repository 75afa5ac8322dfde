/*
 * Shows the personal center: a header that reflects whether the user is logged in, and a set of
 * rows that each open another screen. onClick maps each row to its activity. It passes
 * ProtocolActivity the same type values LoginActivity uses and hands the thumbs-up row to
 * AppMarketHelper. onResume reads the login flag and user id that LoginActivity stores. Returning
 * here after a successful login therefore swaps the login button for the user's details without
 * restarting the screen.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.util.AppMarketHelper;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.PreferenceHelper;

public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView returnButton;
    private TextView titleText;
    private ImageView customServiceButton;

    private Button loginButton;

    private RelativeLayout historyLayout;
    private RelativeLayout adviceLayout;

    private RelativeLayout privacyLayout;
    private RelativeLayout protocolLayout;

    private RelativeLayout thumbUpLayout;
    private RelativeLayout settingLayout;

    private TextView nameView;
    private TextView idView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_center;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        returnButton = (ImageView) findViewById(R.id.img_activity_person_center_return);
        titleText = (TextView) findViewById(R.id.tv_activity_qrcode_title);
        customServiceButton = (ImageView) findViewById(R.id.img_activity_person_center_custom);
        loginButton = (Button) findViewById(R.id.bt_activity_person_center_login);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_activity_person_center_history);
        adviceLayout = (RelativeLayout) findViewById(R.id.rl_activity_person_center_advice);
        privacyLayout = (RelativeLayout) findViewById(R.id.rl_activity_person_center_privacy);
        protocolLayout = (RelativeLayout) findViewById(R.id.rl_activity_person_center_protocol);
        thumbUpLayout = (RelativeLayout) findViewById(R.id.rl_activity_person_center_thumbup);
        nameView = (TextView) findViewById(R.id.tv_activity_person_center_name);
        idView = (TextView) findViewById(R.id.tv_activity_person_center_id);
        settingLayout = (RelativeLayout) findViewById(R.id.rl_activity_person_center_setting);

        returnButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        customServiceButton.setOnClickListener(this);

        privacyLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        thumbUpLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
    }

    /**
     * The return button closes this screen. Every other handled id opens something on top of it,
     * and unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_person_center_return:
                finish();
                break;
            case R.id.img_activity_person_center_custom:
                startActivity(new Intent(activity, CustomServiceActivity.class));
                break;
            case R.id.bt_activity_person_center_login:
                startActivity(new Intent(activity, LoginActivity.class));
                break;
            case R.id.rl_activity_person_center_advice:
                startActivity(new Intent(activity, UserFeedbackActivity.class));
                break;
            case R.id.rl_activity_person_center_history:
                startActivity(new Intent(activity, EditHistoryActivity.class));
                break;
            case R.id.rl_activity_person_center_privacy:
                // type 1 is sent from the privacy row and type 0 from the agreement row, the same
                // values LoginActivity sends from its matching links.
                Intent intent = new Intent(activity, ProtocolActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rl_activity_person_center_protocol:
                Intent intent1 = new Intent(activity, ProtocolActivity.class);
                intent1.putExtra("type", 0);
                startActivity(intent1);
                break;
            case R.id.rl_activity_person_center_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.rl_activity_person_center_thumbup:
                // 跳转到应用市场点赞
                AppMarketHelper.getInstance().openOwnAppInMarket(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on first display and again on every return, for example when LoginActivity finishes
     * after a successful login, so the header always matches the stored flag.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean alreadyLogin = PreferenceHelper.getBoolean("already_login", false);
        if (alreadyLogin) {
            nameView.setVisibility(View.VISIBLE);
            idView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);

            // Both lines show the stored user id, since LoginActivity saves no nickname. If the id
            // key is missing, both labels end with nothing after the colon.
            String userId = PreferenceHelper.getString("user_id", "");
            nameView.setText("用户昵称：" + userId);
            idView.setText("id：" + userId);
        } else {
            // When not logged in, the name and id lines are taken out of the layout with GONE, and
            // only the login button remains.
            nameView.setVisibility(View.GONE);
            idView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }

    }
}
