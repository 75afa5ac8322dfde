/*
 * Listener contract for download state changes: each new result is pushed to onDownloadChanged,
 * and an implementation can report a lifecycle owner.
 */
package com.gartano.downloader.callbacks;

import androidx.lifecycle.LifecycleOwner;

import com.gartano.downloader.task.DownloadResult;

/**
 * 下载的中状态监听器
 */
public interface DownloadCallback {

    void onDownloadChanged(DownloadResult downloadInfo);

    LifecycleOwner getLifecycleOwner();
}
