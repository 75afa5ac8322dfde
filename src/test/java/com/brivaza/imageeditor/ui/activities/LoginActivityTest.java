/*
 * Tests the SMS login screen against a local AppServer started by ServerFixture in a per-test
 * temporary folder. A missing phone number is refused, and sending a code starts a countdown on
 * the button. Submitting the server's own code with the agreement box ticked stores the login in
 * PreferenceHelper and finishes the activity. Other tests check that an unticked box or a wrong
 * code keeps the user out, and that the two agreement links open ProtocolActivity with type 0 and
 * 1. A fresh server and activity are created before each test, and the server is stopped after it.
 */
package com.brivaza.imageeditor.ui.activities;

import static com.brivaza.imageeditor.net.ServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.net.ServerFixture;
import com.valdano.library.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private LoginActivity activity;

    @Before
    public void start() throws Exception {
        server = ServerFixture.start(folder.getRoot(), 1, 1);
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    @After
    public void stopServer() {
        // Stopping the server after every test lets the next test start its own.
        server.stop();
    }

    /**
     * Sets the text of the EditText with the given id on the activity under test.
     */
    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeThenSubmitLogsInStoresTheUserAndCloses() throws Exception {
        Button getCode = activity.findViewById(R.id.bt_activity_login_getcode);
        getCode.performClick();
        // Without a phone number the click only shows a toast.
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());

        fill(R.id.edt_activity_login_phone, "13800000000");
        getCode.performClick();
        // The code request reaches the server off the main thread, so the test waits for the
        // success toast before reading the button.
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Right after sending, the button shows the remaining seconds, 59s, and stays selected
        // while counting down.
        assertEquals("59s", getCode.getText().toString());
        assertTrue(getCode.isSelected());

        // codeFor returns the code the fixture issued to this number, so the submit carries the
        // real code.
        fill(R.id.edt_activity_login_verify_code, server.codeFor("13800000000"));
        ((CheckBox) activity.findViewById(R.id.cb_activity_login_protocol)).setChecked(true);
        activity.findViewById(R.id.bt_activity_login_submit).performClick();
        // The preferences are read only after the activity finishes, which happens once the server
        // accepts the login.
        waitFor(activity::isFinishing);
        assertTrue(PreferenceHelper.getBoolean("already_login", false));
        // The stored user id is the one the server returns for this phone.
        assertEquals("10001", PreferenceHelper.getString("user_id", ""));
        assertEquals("13800000000", PreferenceHelper.getString("user_phone", ""));
    }

    @Test
    public void untickedBoxOrAWrongCodeKeepsTheUserOut() throws Exception {
        fill(R.id.edt_activity_login_phone, "13800000000");
        // No code was requested in this test, so 000000 cannot match an issued one.
        fill(R.id.edt_activity_login_verify_code, "000000");
        activity.findViewById(R.id.bt_activity_login_submit).performClick();
        // With the agreement box unticked, submit is refused with this toast.
        assertEquals("请先阅读用户使用协议和隐私协议，并勾选同意", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cb_activity_login_protocol)).setChecked(true);
        activity.findViewById(R.id.bt_activity_login_submit).performClick();
        // Once the box is ticked the server rejects the code; the activity stays open and no login
        // flag is stored.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceHelper.getBoolean("already_login", false));
    }

    @Test
    public void protocolLinksOpenTheAgreementAndThePrivacyText() {
        activity.findViewById(R.id.tv_activity_login_protocol).performClick();
        // getNextStartedActivity returns started intents in order, so the first is the agreement
        // link and the second the privacy link.
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.tv_activity_login_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        // ProtocolActivityTest checks what each type value shows.
        assertEquals(0, agreement.getIntExtra("type", -1));
        assertEquals(1, privacy.getIntExtra("type", -1));
    }
}
