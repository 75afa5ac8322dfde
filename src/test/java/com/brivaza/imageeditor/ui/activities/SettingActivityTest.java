/*
 * Runs SettingActivity against a local AppServer that ServerFixture starts in a temporary folder.
 * Requests go through HttpUtils, and waitFor polls until the asynchronous replies arrive. The
 * first test checks the version label and the up-to-date toast after the version row is clicked.
 * The second logs in through the SMS code and login endpoints, which stores a token cookie, and
 * marks the login in PreferenceHelper. It then clicks the version row as a probe request: before
 * quitting the server sees a token cookie, and after quitting it sees none and the login prefs are
 * cleared.
 */
package com.brivaza.imageeditor.ui.activities;

import static com.brivaza.imageeditor.net.ServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.LoginBean;
import com.brivaza.imageeditor.bean.VerifyBean;
import com.brivaza.imageeditor.net.HttpUtils;
import com.brivaza.imageeditor.net.ResponseCallback;
import com.brivaza.imageeditor.net.ServerFixture;
import com.valdano.library.util.PreferenceHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @After
    public void stopServer() {
        // Both tests assign server first, so stopping it here frees the port even when an
        // assertion fails.
        server.stop();
    }

    @Test
    public void showsVersionAndSaysSoWhenTheServerHasNoNewerOne() throws Exception {
        server = ServerFixture.start(folder.getRoot(), 1, 1);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("v1.0.0", ((TextView) activity.findViewById(R.id.tv_activity_setting_version)).getText().toString());

        activity.findViewById(R.id.rl_activity_setting_version).performClick();
        waitFor(() -> "当前已经是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quitClearsTheLoginAndTheCookies() throws Exception {
        server = ServerFixture.start(folder.getRoot(), 1, 1);
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000000");
        // Array slots let the anonymous callbacks, which can only capture effectively final
        // locals, report completion: slot 0 for the code request and slot 1 for login.
        boolean[] done = new boolean[2];
        HttpUtils.getInstance().get("https://api.example/picture-edit/sms/code", params, new ResponseCallback<VerifyBean>() {
            @Override
            public void onSuccessExecute(VerifyBean result) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // The code the server issued for this phone is read back from the server so the login call
        // can send it.
        params.put("smscode", server.codeFor("13800000000"));
        HttpUtils.getInstance().postForm("https://api.example/picture-edit/sso/login", params, new ResponseCallback<LoginBean>() {
            @Override
            public void onSuccessExecute(LoginBean result) {
                done[1] = true;
            }
        });
        waitFor(() -> done[1]);
        PreferenceHelper.putBoolean("already_login", true);
        PreferenceHelper.putString("user_id", "10001");

        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.rl_activity_setting_version).performClick();
        // Any toast will do here; the click only serves to make a request that carries whatever
        // cookie is stored.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(server.lastCookie().startsWith("token="));

        activity.findViewById(R.id.tv_activity_setting_quit).performClick();
        assertFalse(PreferenceHelper.getBoolean("already_login", true));
        // Quit is expected to overwrite user_id with an empty string rather than remove it, since
        // the default null does not come back.
        assertEquals("", PreferenceHelper.getString("user_id", null));
        assertTrue(activity.isFinishing());
        // Clearing the toast makes the next waitFor wait for the new reply instead of returning at
        // once on the earlier toast.
        ShadowToast.reset();
        activity.findViewById(R.id.rl_activity_setting_version).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Null means the request made after quitting carried no cookie.
        assertNull(server.lastCookie());
    }
}
