/*
 * Drives the update flow under Robolectric against a local app server that ServerFixture fills
 * with version code 2 and an APK. One test taps the version row in settings, waits for
 * UpdateDialog to offer the newer build, then starts the download. It checks the written file, the
 * install intent and the finished notification. Another checks that a forced dialog can't be
 * cancelled and that its cancel button still reports to the listener. The third starts two
 * downloads straight through DownloadManager from a paused screen. It checks which statuses reach
 * the callback and which URL each notification carries.
 */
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

import androidx.lifecycle.LifecycleOwner;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.UpdateBean;
import com.brivaza.imageeditor.net.ServerFixture;
import com.brivaza.imageeditor.ui.activities.SettingActivity;
import com.gartano.downloader.DownloadManager;
import com.gartano.downloader.callbacks.DownloadCallback;
import com.gartano.downloader.task.DownloadRequest;
import com.gartano.downloader.task.DownloadResult;
import com.gartano.downloader.task.DownloadStatus;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newerVersionIsOfferedThenDownloadedAndInstalled() throws Exception {
        // Serves versionCode 2 with sincevsCode 1 from the temporary folder and sets the
        // imageeditor.server property to its port, so the version check sees a newer build.
        AppServer server = ServerFixture.start(folder.getRoot(), 2, 1);
        try {
            SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
            activity.findViewById(R.id.rl_activity_setting_version).performClick();
            // The dialog only appears once the version reply is handled, so the main looper is
            // pumped until it is the latest dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The title text carries the versionName 1.1.0 that ServerFixture writes.
            assertEquals("发现新版本 v1.1.0", ((TextView) dialog.findViewById(R.id.tv_dialog_update_version)).getText().toString());

            dialog.findViewById(R.id.bt_dialog_update_update).performClick();
            // Waits for the dialog to close and for an activity start to be queued; the lines
            // below check that this start is the install intent for the finished APK.
            waitFor(() -> !dialog.isShowing() && shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            // DownloadFiles maps the download URL to its local file, whose bytes must equal what
            // the server wrote.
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
        // Built directly from a DataBean that Gson parses with only a versionName, so no server is
        // needed.
        UpdateDialog dialog = new UpdateDialog(activity, new Gson().fromJson("{\"versionName\":\"2.0\"}", UpdateBean.DataBean.class));
        // A one-element array lets the lambda set a flag the test can read afterwards.
        boolean[] cancelled = new boolean[1];
        dialog.setForced(true);
        dialog.setListener(() -> cancelled[0] = true);
        dialog.show();
        // Not cancelable, so back presses and outside taps can't dismiss a forced dialog.
        assertFalse(shadowOf(dialog).isCancelable());

        // The cancel button both calls the listener and closes the dialog.
        dialog.findViewById(R.id.bt_dialog_update_cancel).performClick();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPartlyCoveredScreenHearsTheFinishAndEachNotificationActsOnItsOwnUrl() throws Exception {
        AppServer server = ServerFixture.start(folder.getRoot(), 2, 1);
        try {
            // A paused activity stands for a screen partly covered by another; a callback tied to
            // it as LifecycleOwner must still hear the finish.
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().pause().get();
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
            // The two URLs reach the same APK and differ only in the query, so each download and
            // its notification are told apart by URL.
            String first = "http://127.0.0.1:" + server.port() + "/files/app.apk?1", second = first.replace("?1", "?2");
            List<DownloadStatus> heard = new ArrayList<>();
            // Only the first request has a callback; it records each status it hears, with the
            // paused activity as its lifecycle owner.
            DownloadManager.getInstance().start(activity, new DownloadRequest(first, "com.brivaza.imageeditor.fileprovider"), new DownloadCallback() {
                @Override
                public void onDownloadChanged(DownloadResult result) {
                    heard.add(result.status);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return activity;
                }
            });
            // The second download has a null callback and must still run and post its
            // notification.
            DownloadManager.getInstance().start(activity, new DownloadRequest(second, "com.brivaza.imageeditor.fileprovider"), null);
            // An empty tasks in DownloadManager is taken as both downloads having ended.
            waitFor(() -> DownloadManager.getInstance().tasks.isEmpty());
            // Exactly one status, DOWNLOADED, may reach the callback: nothing in between, and
            // nothing from the second download.
            assertEquals(Collections.singletonList(DownloadStatus.DOWNLOADED), heard);
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications are looked up with the URL's hashCode as id; tapping the second one
            // must carry the second URL, not the first.
            Intent tap = shadowOf(shadowOf(notifications).getNotification(second.hashCode()).contentIntent).getSavedIntent();
            assertEquals(second, tap.getStringExtra("DOWNLOAD_URL"));
        } finally {
            server.stop();
        }
    }
}
