/*
 * Maps a download URL to fixed file names, so any later call for the same URL finds the same
 * finished, partial and progress files. install hands the finished APK to the system installer.
 */
package com.gartano.downloader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where a download of a URL lives: the finished APK, the partial file and its progress file, all
 * named after a hash of the URL in the app's external "download" folder.
 */
public class DownloadFiles {

    private static File dir(Context context) {
        // mkdirs runs on every lookup, so callers get a folder that exists without creating it
        // themselves.
        File dir = new File(context.getExternalFilesDir(""), "download");
        dir.mkdirs();
        return dir;
    }

    private static String nameOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so the name is always 32 hex digits, even when the
            // digest's top bits are zero.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Fallback when MD5 is not available: a decimal hash of the URL, which may be
            // negative.
            return String.valueOf(url.hashCode());
        }
    }

    public static File getApkFile(Context context, String url) {
        return new File(dir(context), nameOf(url) + ".apk");
    }

    public static File fileOf(Context context, String url) {
        return getApkFile(context, url);
    }

    public static File getTempFile(Context context, String url) {
        return new File(dir(context), nameOf(url) + ".tmp");
    }

    public static File getProgressFile(Context context, String url) {
        return new File(dir(context), nameOf(url) + ".progress");
    }

    /**
     * Removes only the partial and progress files; the finished APK stays.
     */
    public static void clean(Context context, String url) {
        getTempFile(context, url).delete();
        getProgressFile(context, url).delete();
    }

    /**
     * Opens the package installer on the APK; true when it was started.
     */
    public static boolean install(Context context, File file, String fileProviderAuthority) {
        if (file == null || !file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when context is not an activity, since starting an activity from outside one
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N on, a file URI can't be passed to another app, so a content URI from the
        // FileProvider, with a read grant, is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
