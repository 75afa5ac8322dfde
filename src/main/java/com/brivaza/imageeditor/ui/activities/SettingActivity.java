/*
 * Settings screen that shows the installed version name, checks a server for a newer version code,
 * and logs the user out. Clicking the version row calls checkUpdate, whose callback compares the
 * server's version code with BaseApplication.versionCode. The quit row clears the stored login
 * state and the HTTP cookies before closing the screen.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.bean.UpdateBean;
import com.brivaza.imageeditor.dialog.UpdateDialog;
import com.brivaza.imageeditor.net.HttpUtils;
import com.brivaza.imageeditor.net.ResponseCallback;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.PreferenceHelper;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private ImageView returnButton;
    private TextView titleText;
    private RelativeLayout versionLayout;
    private ImageView updateIcon;
    private TextView versionView;
    private ImageView versionArrow;
    private TextView quitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        titleLayout = findViewById(R.id.rl_activity_setting_title);
        returnButton = findViewById(R.id.img_activity_setting_return);
        titleText = findViewById(R.id.tv_activity_qrcode_title);
        versionLayout = findViewById(R.id.rl_activity_setting_version);
        updateIcon = findViewById(R.id.img_activity_setting_update);
        versionView = findViewById(R.id.tv_activity_setting_version);
        versionArrow = findViewById(R.id.img_activity_setting_version_right);
        quitButton = findViewById(R.id.tv_activity_setting_quit);
        versionLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra package data. Only versionName is read, and it is shown
            // with a "v" prefix, e.g. "1.2" becomes "v1.2".
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        versionView.setText("v" + versionName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_activity_setting_return: {
                finish();
                break;
            }

            case R.id.rl_activity_setting_version: {
                checkUpdate();
                break;
            }

            case R.id.tv_activity_setting_quit: {
                // Logout sets the "already_login" preference to false, empties "user_id", then
                // clears the cookies of the HttpUtils singleton.
                PreferenceHelper.putBoolean("already_login", false);
                PreferenceHelper.putString("user_id", "");

                HttpUtils.getInstance().clearCookies();
                finish();
            }
        }
    }

    private void checkUpdate() {
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.getInstance().get("https://appserver.example/picture-edit/app/info", params, new ResponseCallback<UpdateBean>() {
            @Override
            public void onSuccessExecute(UpdateBean bodyBean) {
                // Only a ret of "0", compared case-insensitively, is handled; any other value
                // shows nothing. The update dialog appears only when the server's code is higher,
                // e.g. installed 5 and server 6. Equal or lower codes, e.g. 6 and 6, give the
                // already-latest toast.
                if ("0".equalsIgnoreCase(bodyBean.getRet())) {
                    UpdateBean.DataBean data = bodyBean.getData();
                    int versionCode = data.getVersionCode();
                    if (BaseApplication.versionCode < versionCode) {
                        new UpdateDialog(activity, data).show();
                    } else {
                        Toast.makeText(activity, "当前已经是最新版本，无需更新", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
