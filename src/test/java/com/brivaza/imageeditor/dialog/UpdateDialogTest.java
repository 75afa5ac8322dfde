package com.brivaza.imageeditor.dialog;

import static com.brivaza.imageeditor.net.ServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.UpdateBean;
import com.brivaza.imageeditor.net.ServerFixture;
import com.brivaza.imageeditor.ui.activities.SettingActivity;
import com.gartano.downloader.util.DownloadFiles;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newerVersionIsOfferedThenDownloadedAndInstalled() throws Exception {
        AppServer server = ServerFixture.start(folder.getRoot(), 2, 1);
        try {
            SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
            activity.findViewById(R.id.rl_activity_setting_version).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("发现新版本 v1.1.0", ((TextView) dialog.findViewById(R.id.tv_dialog_update_version)).getText().toString());

            dialog.findViewById(R.id.bt_dialog_update_update).performClick();
            waitFor(() -> !dialog.isShowing() && shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            File apk = DownloadFiles.getApkFile(activity, "http://127.0.0.1:" + server.port() + "/files/app.apk");
            assertEquals("the new APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification done = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TITLE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndItsCancelTellsTheListener() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        UpdateDialog dialog = new UpdateDialog(activity, new Gson().fromJson("{\"versionName\":\"2.0\"}", UpdateBean.DataBean.class));
        boolean[] cancelled = new boolean[1];
        dialog.setForced(true);
        dialog.setListener(() -> cancelled[0] = true);
        dialog.show();
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.bt_dialog_update_cancel).performClick();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }
}
