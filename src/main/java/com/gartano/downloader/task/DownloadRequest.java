/*
 * Options for one download, keyed by its URL; by default a download resumes, reuses a finished
 * file, shows a notification and does not auto-install.
 */
package com.gartano.downloader.task;

public class DownloadRequest {
    public String fileProvider;
    public String url;
    public boolean resumable = true; //是否支持断电续传,默认true
    public boolean checkOldFile = true; //是否检测旧文件，已下载完成，默认true
    public boolean autoInstall = false; //下载完成自动安装，默认false
    public boolean showNotification = true; //是否显示通知，默认true

    public DownloadRequest(String url, String fileProvider) {
        this.fileProvider = fileProvider;
        this.url = url;
    }


    /**
     * Leaves fileProvider null, which start() rejects unless showNotification and autoInstall are
     * both false.
     */
    public DownloadRequest(String url) {
        this.url = url;
    }
}
