/*
 * Downloads one URL into a temp file on a worker thread, resuming from saved progress where it
 * can, then moves the finished file to its final path. run() first checks permission, network, an
 * existing finished file and the URL scheme. It then repeats download() while the status is
 * FAIL_WAIT_TRY and retries remain. Each attempt has openStream() build a StreamWriter from the
 * response and the saved progress, then copies chunks until the stream ends. pause() and cancel()
 * set flags that the worker checks between chunks and during retry waits.
 */
package com.gartano.downloader.task;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.gartano.downloader.DownloadManager;
import com.gartano.downloader.exception.TaskPausedException;
import com.gartano.downloader.exception.TaskRemovedException;
import com.gartano.downloader.util.DownloadFiles;
import com.gartano.downloader.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    Context context;
    String url;
    /**
     * Reused across attempts; the status carries over, which is how download() tells that an
     * attempt is a retry.
     */
    DownloadResult result = new DownloadResult();
    DownloadManager.ProgressReporter progressReporter;
    boolean checkOldFile;
    /**
     * These flags are volatile because pause() and cancel() run on other threads while the worker
     * polls them.
     */
    volatile boolean paused = false;
    volatile boolean cancelled = false;
    /**
     * With maxRetries 5 a download gets up to six attempts: waitRetry counts each retry and clears
     * shouldRetry on the fifth, and that retry's failure ends the loop.
     */
    boolean shouldRetry = true;
    int maxRetries = 5;
    int retryCount = 0;
    boolean resumable;

    public DownloadTask(Context context, DownloadRequest downloadRequest, DownloadManager.ProgressReporter progressReporter) {
        this.checkOldFile = downloadRequest.checkOldFile;
        this.resumable = downloadRequest.resumable;
        this.url = downloadRequest.url;
        this.progressReporter = progressReporter;
        this.context = context;
        result.url = url;
    }

    private boolean oldFileExists() {
        if (!checkOldFile) {
            return false;
        }
        File apkFile = DownloadFiles.getApkFile(context, url);
        if (apkFile.exists()) {
            return true;
        }
        return false;
    }

    private boolean hasInternetPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查是否中断下载
     */
    private void checkInterrupted() throws TaskRemovedException, TaskPausedException {
        if (cancelled) {
            throw new TaskRemovedException();
        }
        if (paused) {
            throw new TaskPausedException();
        }
    }

    private void download() {
        boolean needClean = false;
        StreamWriter fileWriter = null;
        try {
            // A status still at FAIL_WAIT_TRY means the last attempt failed, so this attempt waits
            // first.
            if (result.status == DownloadStatus.FAIL_WAIT_TRY) {
                result.setMessage("正在重试中...");
                waitRetry();
            } else {
                result.setStatus(DownloadStatus.DOWNLOADING)
                        .setMessage("开始下载");
            }
            fileWriter = openStream();
            // Returning here skips the rename, the cleanup and the status report below; openStream
            // has already set FAIL_WAIT_TRY, so run() retries.
            if (fileWriter == null) { //打开流时有错,需要重试
                return;
            }
            int len;
            // Progress is offered before and after each chunk, and pause or removal is checked
            // between chunks, so a stop takes effect after at most one more read.
            do {
                progressReporter.onProgress(result);
                checkInterrupted();
                len = fileWriter.readChunk();
                result.data.copyFrom(fileWriter.progress);
                result.setMessage("正在下载");
                progressReporter.onProgress(result);
            } while (len != -1);
            // The file was sized to the total up front; where that was a guess (no Content-Length),
            // it is cut to what came, or zeros would follow the download.
            fileWriter.file.setLength(fileWriter.progress.currentSize);
            // needClean is set on success and on removal but not on pause, so a paused download
            // keeps its temp and progress files to resume from.
            needClean = true;
            result.setStatus(DownloadStatus.DOWNLOADED)
                    .setMessage("下载成功");
        } catch (TaskRemovedException e) {//用户主动取消，需要删除任务记录
            result.setStatus(DownloadStatus.FAIL_USER_REMOVE)
                    .setMessage("用户手动移除下载任务");
            e.printStackTrace();
            needClean = true;
        } catch (TaskPausedException e) {
            result.setStatus(DownloadStatus.FAIL_USER_STOP)
                    .setMessage("用户手动暂停下载任务");
            e.printStackTrace();
            //暂停不需要清除
        } catch (IOException e) {
            result.setStatus(DownloadStatus.FAIL_WAIT_TRY)
                    .setMessage("下载异常");
            e.printStackTrace();
        } catch (InterruptedException e) {
            result.setStatus(DownloadStatus.FAIL_WAIT_TRY).
                    setMessage("下载任务被中断");
            e.printStackTrace();
        } catch (SecurityException e) {
            result.setStatus(DownloadStatus.FAIL_WAIT_TRY)
                    .setMessage("没有权限");
            e.printStackTrace();
        } catch (Exception e) {
            result.setStatus(DownloadStatus.FAIL_WAIT_TRY).setMessage("下载失败");
            e.printStackTrace();
        } finally {
            IoUtils.close(fileWriter);
        }

        //移动文件到正式目录
        if (result.status == DownloadStatus.DOWNLOADED) {
            File destFile = DownloadFiles.getApkFile(context, url);
            File srcFile = DownloadFiles.getTempFile(context, url);
            if (!srcFile.renameTo(destFile)) {
                result.setStatus(DownloadStatus.FAIL_WAIT_TRY)
                        .setMessage("文件改名失败:" + "原文件=" + srcFile + ", 目标文件:" + destFile);
            }
        }

        if (needClean) {
            DownloadFiles.clean(context, url);
        }
        // This is sent for every attempt that got a stream; FAIL_WAIT_TRY is not finished, so the
        // manager keeps the task between retries.
        progressReporter.onStatus(result);

    }

    private Uri parseUri() {
        Uri uri = Uri.parse(url);
        return (uri != null && uri.getScheme() != null && uri.getScheme().contains("http")) ? uri : null;
    }

    private StreamWriter openStream() throws TaskRemovedException, TaskPausedException, IOException {
        checkInterrupted();
        File tempFile = DownloadFiles.getTempFile(context, url);
        File progressFile = DownloadFiles.getProgressFile(context, url);
        DownloadProgress progress = loadProgress(tempFile, progressFile);


        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(true);

        if (progress.hasProgress()) {
            conn.setRequestProperty("Range", "bytes=" + progress.currentSize + "-");
        } else {
            // With no usable progress, the counts are zeroed and the old files cleaned, so the
            // download starts from byte 0.
            progress.reset();
            DownloadFiles.clean(context, url);
        }
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(50 * 1000);
        conn.connect();

        int respCode = conn.getResponseCode();
        if (respCode > 300) {
            result.setStatus(DownloadStatus.FAIL_WAIT_TRY).setMessage("状态码错误,code=" + respCode);
            conn.disconnect();
            return null;
        }

        String contentRangeValue = conn.getHeaderField("Content-Range");
        // A 206 response must match the local state. With 1000 of 5000 bytes held locally, "bytes
        // 1000-4999/5000" resumes at 1000; a different total, or a start beyond 1000, cleans the
        // files so that the retry begins anew.
        if (respCode == HttpURLConnection.HTTP_PARTIAL && contentRangeValue != null) {
            DownloadProgress data = DownloadProgress.parseContentRange(contentRangeValue);
            if (!data.hasProgress()
                    || data.totalSize != progress.totalSize //文件大小不一致
                    || data.currentSize > progress.currentSize) { //失败,删除文件,重头开始下载
                DownloadFiles.clean(context, url);
                result.setStatus(DownloadStatus.FAIL_WAIT_TRY)
                        .setMessage("响应头错误，断点续传失败：" + contentRangeValue + ",本地文件大小：" + progress);
                conn.disconnect();
                return null;
            } else {
                progress.currentSize = data.currentSize;
            }
        } else {
            // A full response, or a 206 without Content-Range, restarts at byte 0 over the
            // existing temp file; a missing Content-Length uses a fixed assumed total, which
            // download() trims afterwards.
            progress.totalSize = (conn.getContentLength() == -1) ? 31457280L : conn.getContentLength();
            progress.currentSize = 0;
        }

        result.data.copyFrom(progress);

        try {
            InputStream in = conn.getInputStream();
            ProgressFile tempProgress = new ProgressFile(progressFile);
            tempProgress.copyFrom(progress);
            return new StreamWriter(in, tempFile, tempProgress);
        } catch (IOException ex) {
            ex.printStackTrace();
            result.setStatus(DownloadStatus.FAIL_WAIT_TRY)
                    .setMessage("连接失败或者文件创建失败：" + ex.getMessage());
            return null;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Counts the retry, then sleeps 500 ms ten times, checking for pause or removal before each
     * sleep, so either one ends the wait within half a second.
     */
    public void waitRetry() throws TaskRemovedException, TaskPausedException, InterruptedException {
        retryCount++;
        this.shouldRetry = retryCount < maxRetries;
        int count = 10;
        while (count > 0) {
            checkInterrupted();
            Thread.sleep(500);
            count--;
        }

    }

    public void pause() {
        this.paused = true;
    }


    @Override
    public void run() {
        // These four checks report once and never retry; each status they set is finished, so the
        // manager drops the task.
        if (!hasInternetPermission()) {
            result.setStatus(DownloadStatus.FAIL).setMessage("下载失败，没有网络请求权限");
            progressReporter.onStatus(result);
            shouldRetry = false;
            return;
        }
        if (!isNetworkAvailable(context)) {
            result.setStatus(DownloadStatus.FAIL).setMessage("下载失败，没有网络，稍后重试");
            progressReporter.onStatus(result);
            shouldRetry = false;
            return;
        }

        if (oldFileExists()) { //已下载
            result.setStatus(DownloadStatus.DOWNLOADED_OLDFILE).setMessage("旧apk包已存在");
            progressReporter.onStatus(result);
            shouldRetry = false;
            return;
        }
        if (parseUri() == null) { //url地址非法
            result.setStatus(DownloadStatus.FAIL).setMessage("下载地址错误, 地址=" + url);
            progressReporter.onStatus(result);
            shouldRetry = false;
            return;
        }
        do {
            // Each attempt resets progress throttling, so its first report is sent at once.
            progressReporter.reset();
            if (result.status == DownloadStatus.PREPARE) {
                result.setStatus(DownloadStatus.DOWNLOADING).setMessage("准备下载中");
            }
            download();
            if (result.status.isSuccess()) { //下载成功
                return;
            }
        } while (result.status == DownloadStatus.FAIL_WAIT_TRY && shouldRetry);

        // Running out of retries leaves FAIL_WAIT_TRY, which becomes FAIL so that the last report
        // counts as finished; a user stop or removal keeps its own status.
        if (!result.status.isFailed()) {
            result.setStatus(DownloadStatus.FAIL);
        }
        progressReporter.onStatus(result);
    }


    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isAvailable()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Resumes only when resuming is enabled and both files exist. The temp file is presized to the
     * total, so its length must equal the saved total, or the counts are reset.
     */
    private DownloadProgress loadProgress(File tempFile, File progressFile) {
        DownloadProgress progress;
        if (!resumable) {
            progress = new DownloadProgress();
        } else if (!tempFile.exists() || !progressFile.exists()){
            progress = new DownloadProgress();
        } else {
            progress = DownloadProgress.load(progressFile);
            if (progress.totalSize != tempFile.length()) { //file与progress不一致
                progress.reset();
            }
        }
        return progress;
    }
}
