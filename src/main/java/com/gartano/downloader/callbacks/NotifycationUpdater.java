/*
 * Shows and updates a low-priority notification for one download url, turning each status change
 * into a title, text, progress bar and tap action. The constructor creates the channel and the
 * builder before any update can arrive. One builder is reused for every update, so values set by
 * an earlier update, such as auto-cancel or the content intent, stay unless they are overwritten.
 * Taps are sent as broadcasts to the nested receiver, which either pauses the download through the
 * download manager or installs the file. After a successful install it dismisses the notification
 * by the same url-hash id.
 */
package com.gartano.downloader.callbacks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import com.gartano.downloader.DownloadManager;
import com.gartano.downloader.R;
import com.gartano.downloader.util.DownloadFiles;
import com.gartano.downloader.task.DownloadResult;
import com.gartano.downloader.task.DownloadStatus;

import java.io.File;

/**
 * 处理下载状态变化，启动notification
 */
public class NotifycationUpdater implements DownloadCallback {
    private static final String CHANNEL_ID = "download";
    // From Android 12 on, a PendingIntent must say whether it is mutable or getBroadcast throws.
    private static final int IMMUTABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    private NotificationCompat.Builder builder;
    NotificationManagerCompat notificationManager;
    Context context;
    private String url;
    String fileProvider;

    public NotifycationUpdater(Context context, String url, String fileProvider) {
        this.context = context.getApplicationContext();
        this.fileProvider = fileProvider;
        notificationManager = NotificationManagerCompat.from(context);
        this.url = url;
        // On Android O and later a notification posted with CHANNEL_ID only shows once that
        // channel exists, so the channel is created before the builder is used.
        createChannel();
        initBuilder();
    }


    private void updateNotification(DownloadResult downloadInfo) {
        // Success is checked first, then failure; any other status is treated as still
        // downloading.
        if (downloadInfo.status.isSuccess()) {
            builder.setContentTitle("下载完成");
            builder.setContentText("下载完成，点击安装");
            builder.setContentIntent(buildInstallIntent(downloadInfo.url));
        } else if (downloadInfo.status.isFailed()) {
            builder.setContentTitle("下载安装包");
            // A stop or removal by the user is shown as paused; every other failure is shown as
            // failed.
            if (downloadInfo.status == DownloadStatus.FAIL_USER_REMOVE || downloadInfo.status == DownloadStatus.FAIL_USER_STOP) {
                builder.setContentText("下载已暂停");
            } else {
                builder.setContentText("下载失败");
            }
            // No new content intent is set here, so the notification keeps whatever tap action an
            // earlier update attached.
            builder.setAutoCancel(true);
        } else {
            builder.setAutoCancel(true);
            builder.setContentTitle("正在下载安装包");
            builder.setContentText("下载中，点击暂停");
            builder.setContentIntent(buildCancelIntent(downloadInfo.url));
            // Both sizes are cast to int. The bar becomes indeterminate when current exceeds
            // total: for example, a total of 0 with 500 bytes received gives an indeterminate bar.
            builder.setProgress((int) downloadInfo.data.totalSize, (int) downloadInfo.data.currentSize, downloadInfo.data.currentSize > downloadInfo.data.totalSize);
        }
        // The id is the url's hash, so each download has its own notification and later updates
        // replace it; the receiver cancels with the same id.
        notificationManager.notify(downloadInfo.url.hashCode(), builder.build());
    }

    private void initBuilder() {
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // setOnlyAlertOnce keeps frequent progress updates from alerting again after the first
        // post.
        builder.setSmallIcon(R.mipmap.icon_logo)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setOnlyAlertOnce(true);
    }

    @Override
    public void onDownloadChanged(DownloadResult downloadResult) {
        // Results for other downloads are dropped.
        if (!url.equals(downloadResult.url)) return;
        updateNotification(downloadResult);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof NotifycationUpdater)) return false;
        NotifycationUpdater updater = (NotifycationUpdater) obj;
        return url.equals(updater.url);
    }

    @Override
    public int hashCode() {
        //这里之所以加类名，是为了和AutoInstallCallback区分开hashcode
        return (url + NotifycationUpdater.class.getSimpleName()).hashCode();
    }

    /**
     * The file provider authority travels in the extras because the receiver is created by the
     * system and cannot reach this instance.
     */
    public PendingIntent buildInstallIntent(String downloadUrl) {
        Intent intent = new Intent(context, NotifyBroadcast.class);
        intent.setAction(NotifyBroadcast.ACTION_INSTALL);
        intent.putExtra(NotifyBroadcast.EXTRA_URL, downloadUrl);
        //note:传入fileProvider供后续使用
        intent.putExtra(NotifyBroadcast.EXTRA_FILE_PROVIDER, fileProvider);

        // The url's request code keeps each download's PendingIntent apart: extras don't tell
        // two intents apart, so a shared code would hand every notification the first one's url.
        return PendingIntent.getBroadcast(context, downloadUrl.hashCode(), intent, IMMUTABLE);
    }

    /**
     * Uses the same request code as the install intent for this url, but a different action, so
     * the system keeps the two as separate PendingIntents.
     */
    private PendingIntent buildCancelIntent(String downloadUrl) {
        Intent intent = new Intent(context, NotifyBroadcast.class);
        intent.setAction(NotifyBroadcast.ACTION_CANCELLED);
        intent.putExtra(NotifyBroadcast.EXTRA_URL, downloadUrl);

        return PendingIntent.getBroadcast(context, downloadUrl.hashCode(), intent, IMMUTABLE);
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, this channel importance, not the builder's PRIORITY_LOW, decides
            // how the notification is presented.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);

            channel.setDescription("下载通知");
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return null;
    }

    /**
     * Handles notification taps using only the intent's action and extras.
     */
    public static class NotifyBroadcast extends BroadcastReceiver {

        static final String ACTION_CANCELLED = "notification_cancelled";
        static final String ACTION_INSTALL = "notification_install";
        static final String EXTRA_URL = "DOWNLOAD_URL";
        //note:用于接收fileProvider字段
        static final String EXTRA_FILE_PROVIDER = "FILEPROVIDER";
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            String downloadUrl = intent.getStringExtra(EXTRA_URL);
            // A tap on an in-progress notification pauses the download; it does not remove it.
            if (action.equals(ACTION_CANCELLED)) {
                DownloadManager.getInstance().pause(downloadUrl);
            } else if (ACTION_INSTALL.equals(action)) {
                File file = DownloadFiles.fileOf(context, downloadUrl);
                //note:从intent获得 fileProvider以供安装
                String provider = intent.getStringExtra(EXTRA_FILE_PROVIDER);
                // The notification is dismissed only when install reports success, so after a
                // failed install it stays and can be tapped again.
                if (DownloadFiles.install(context, file, provider)) {
                    NotificationManagerCompat.from(context).cancel(downloadUrl.hashCode());
                }
            }
        }
    }
}
