/*
 * Drives UserFeedbackActivity against a local AppServer, and reads the server's record of
 * submissions back from feedback.txt in the temporary folder. Counters beside both fields track
 * the typed length. Submit checks the inputs in a fixed order: login through user_id, then advice,
 * then phone. Each failed check shows its own toast. Only then does it send, and the test waits
 * for the success toast.
 */
package com.brivaza.imageeditor.ui.activities;

import static com.brivaza.imageeditor.net.ServerFixture.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.net.ServerFixture;
import com.valdano.library.util.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void countsCharactersChecksInOrderAndSendsTheFeedback() throws Exception {
        AppServer server = ServerFixture.start(folder.getRoot(), 1, 1);
        try {
            UserFeedbackActivity activity = Robolectric.setupActivity(UserFeedbackActivity.class);
            EditText advice = activity.findViewById(R.id.edt_user_feedback_advice);
            EditText phone = activity.findViewById(R.id.edt_user_feedback_phone);
            phone.setText("138 0013");
            // "138 0013" is 8 characters counting the space, so the counter counts characters, not
            // digits.
            assertEquals("8", ((TextView) activity.findViewById(R.id.tv_user_feedback_phone_count)).getText().toString());

            activity.findViewById(R.id.bt_user_feedback_submit).performClick();
            // Advice is still empty and no user_id is set, yet the login toast shows, so login is
            // checked first.
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            PreferenceHelper.putString("user_id", "10001");
            activity.findViewById(R.id.bt_user_feedback_submit).performClick();
            // Now logged in with a phone still filled in, so the empty advice is what gets
            // reported.
            assertEquals("请填写建议", ShadowToast.getTextOfLatestToast());
            advice.setText("more fonts");
            assertEquals("10", ((TextView) activity.findViewById(R.id.tv_user_feedback_advice_count)).getText().toString());
            phone.setText("");
            activity.findViewById(R.id.bt_user_feedback_submit).performClick();
            // Advice is filled now, so only the cleared phone is left to fail.
            assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());

            phone.setText("13800000000");
            activity.findViewById(R.id.bt_user_feedback_submit).performClick();
            waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
            // One tab-separated line per submission, holding user id, phone and advice, then a
            // newline.
            assertEquals("10001\t13800000000\tmore fonts\n",
                    new String(Files.readAllBytes(new File(folder.getRoot(), "feedback.txt").toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
