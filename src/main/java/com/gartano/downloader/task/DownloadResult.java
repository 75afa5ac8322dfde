/*
 * Status, message, URL and byte counts reported for a download; the setters return this so that
 * calls chain.
 */
package com.gartano.downloader.task;

public class DownloadResult {
    /**
     * Stays PREPARE until run() first sets DOWNLOADING.
     */
    public DownloadStatus status = DownloadStatus.PREPARE;
    public String message = "";
    public String url = null;
    /**
     * This field is final, so copies go through copyFrom instead of replacing it.
     */
    public final DownloadProgress data = new DownloadProgress();

    public DownloadResult setStatus(DownloadStatus s) {
        status = s;
        return this;
    }

    @Override
    public String toString() {
        return "{" +
                "staus=" + status +
                ", url='" + url + '\'' +
                ", data=" + data +
                ", messge='" + message + '\'' +
                '}';
    }

    public DownloadResult setMessage(String m) {
        message = m;
        return this;
    }
}
