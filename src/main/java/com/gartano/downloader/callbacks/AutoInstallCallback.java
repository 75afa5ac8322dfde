/*
 * Installs the downloaded package when the download for one url succeeds; results for any other
 * url, and every non-success status, are ignored. Equality and hashCode are keyed on the url, so
 * two callbacks for the same download compare equal. The hash adds a class-name suffix, so it
 * differs from the notification listener's hash for the same url.
 */
package com.gartano.downloader.callbacks;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.gartano.downloader.util.DownloadFiles;
import com.gartano.downloader.task.DownloadResult;

import java.io.File;

/**
 * 下载任务完成，自动安装应用
 */
public class AutoInstallCallback implements DownloadCallback {
    Context context;
    String fileProvider;
    String url;

    public AutoInstallCallback(Context context, String downloadUrl, String fileProvider) {
        this.context = context.getApplicationContext();
        this.fileProvider = fileProvider;
        this.url = downloadUrl;
    }

    @Override
    public void onDownloadChanged(DownloadResult downloadInfo) {
        // A single callback can receive results for other downloads, and in-progress or failed
        // results must not start an install, so both checks are needed.
        if (!downloadInfo.status.isSuccess() || !downloadInfo.url.equals(url))
            return;
        File file = DownloadFiles.fileOf(context, downloadInfo.url);
        DownloadFiles.install(context, file, fileProvider);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AutoInstallCallback)) return false;
        AutoInstallCallback callback = (AutoInstallCallback) obj;
        return this.url.equals(callback.url);
    }

    @Override
    public int hashCode() {
        //这里之所以加类名，是为了和NotifycationUpdater区分开hashcode
        return (url + "AutoInstallCallback").hashCode();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return null;
    }
}
