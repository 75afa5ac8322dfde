/*
 * Profile screen that binds a header and a set of menu rows and sends each tap to a matching
 * activity or the app-market helper. On every resume it reads the login flag and user id from
 * PreferenceHelper. From those it shows either the name and id lines or the login button. Because
 * the header is rebuilt in onResume, coming back from LoginActivity or SettingActivity updates it
 * without any result callback.
 */
package com.brivaza.imageeditor.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.ui.activities.CustomServiceActivity;
import com.brivaza.imageeditor.ui.activities.EditHistoryActivity;
import com.brivaza.imageeditor.ui.activities.LoginActivity;
import com.brivaza.imageeditor.ui.activities.ProtocolActivity;
import com.brivaza.imageeditor.ui.activities.SettingActivity;
import com.brivaza.imageeditor.ui.activities.UserFeedbackActivity;
import com.brivaza.imageeditor.util.AppMarketHelper;
import com.valdano.library.base.BaseFragment;
import com.valdano.library.util.PreferenceHelper;

public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {

    private Button loginButton;
    private TextView titleText;
    private ImageView customServiceIcon;
    private TextView nameText;
    private TextView idText;
    private RelativeLayout historyItem;
    private RelativeLayout adviceItem;
    private RelativeLayout privacyItem;
    private RelativeLayout protocolItem;
    private RelativeLayout thumbUpItem;
    private RelativeLayout settingItem;

    @Override
    public void initView(View view) {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        titleText = view.findViewById(R.id.tv_fragment_qrcode_title);
        customServiceIcon = view.findViewById(R.id.img_fragment_person_center_custom);
        nameText = view.findViewById(R.id.tv_fragment_person_center_name);
        idText = view.findViewById(R.id.tv_fragment_person_center_id);
        loginButton = view.findViewById(R.id.bt_fragment_person_center_login);
        historyItem = view.findViewById(R.id.rl_fragment_person_center_history);
        adviceItem = view.findViewById(R.id.rl_fragment_person_center_advice);
        privacyItem = view.findViewById(R.id.rl_fragment_person_center_privacy);
        protocolItem = view.findViewById(R.id.rl_fragment_person_center_protocol);
        thumbUpItem = view.findViewById(R.id.rl_fragment_person_center_thumbup);
        settingItem = view.findViewById(R.id.rl_fragment_person_center_setting);

        // Eight views are wired to this listener; onClick's default branch ignores any other id.
        loginButton.setOnClickListener(this);
        customServiceIcon.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        protocolItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        adviceItem.setOnClickListener(this);
        thumbUpItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_center;
    }

    @Override
    public void loadData() {

    }

    @Override
    public boolean hasStatusBarPlaceholder() {
        return true;
    }

    /**
     * Dispatches by view id. Most rows start an activity with no extras; the privacy and protocol
     * rows share ProtocolActivity and differ only in the "type" extra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_fragment_person_center_login:
                startActivity(new Intent(activity, LoginActivity.class));
                break;
            case R.id.img_fragment_person_center_custom:
                startActivity(new Intent(activity, CustomServiceActivity.class));
                break;
            case R.id.rl_fragment_person_center_advice:
                startActivity(new Intent(activity, UserFeedbackActivity.class));
                break;
            case R.id.rl_fragment_person_center_history:
                startActivity(new Intent(activity, EditHistoryActivity.class));
                break;
            case R.id.rl_fragment_person_center_privacy:
                // Privacy opens ProtocolActivity with type 1; the protocol row below uses type 0
                // for the same activity.
                Intent intent = new Intent(activity, ProtocolActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rl_fragment_person_center_protocol:
                Intent intent2 = new Intent(activity, ProtocolActivity.class);
                intent2.putExtra("type", 0);
                startActivity(intent2);
                break;
            case R.id.rl_fragment_person_center_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.rl_fragment_person_center_thumbup:
                // Rating is delegated to the AppMarketHelper singleton, which is given the host
                // activity so it can start the market screen.
                AppMarketHelper.getInstance().openOwnAppInMarket(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every return to this screen and relies on initView having already bound nameText,
     * idText and loginButton. "already_login" defaults to false, so with no stored flag only the
     * login button shows. When logged in, both lines show the same stored "user_id", labelled
     * "user nickname:" and "id:". The id falls back to an empty string, which leaves just the
     * labels.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = PreferenceHelper.getBoolean("already_login", false);
        if (isLogin) {
            nameText.setVisibility(View.VISIBLE);
            idText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            String userId = PreferenceHelper.getString("user_id", "");
            nameText.setText("用户昵称：" + userId);
            idText.setText("id：" + userId);
        } else {
            nameText.setVisibility(View.GONE);
            idText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }
}
