/*
 * Single-method hook that reports a finished task together with its url and whether auto-install
 * was requested.
 */
package com.gartano.downloader.callbacks;

import com.gartano.downloader.task.DownloadTask;

/**
 * 用于任务状态hold
 */
public interface FinishCallback {
    void onFinished(DownloadTask task, String downloadUrl, boolean isAutoInstall);
}
