/*
 * Shares an image file through an ACTION_SEND chooser, either to any app or aimed at one installed
 * app. Each per-app method first checks the target package with isPackageInstalled and shows a
 * toast when it is missing. Otherwise it passes the package and activity to sendShareIntent.
 * sendShareIntent checks the path and the file, replaces the VM policy, and turns the path into a
 * Uri with getMediaStoreUri, which prefers a media store content Uri and falls back to a file Uri.
 */
package com.valdano.library.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class ShareHelper {

    /**
     * On API 24 and above a file Uri passed to another app can fail under the VM policy, so the
     * policy is replaced before the intent is built.
     */
    private static void allowFileUriExposure(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0以上
            //允许应用暴露的Uri（file:///xxx）给其他应用
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Linear scan of the installed package list for an exact name match; returns false on an empty
     * or null list.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (packageName.equals(installedPackages.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With no package or class, sendShareIntent leaves the intent implicit, so the chooser lists
     * the apps that accept image sends.
     */
    public static void shareImage(Context context, String imagePath) {
        sendShareIntent(context, imagePath, null, null);
    }

    public static void shareImageToQQ(Context context, String imagePath) {
        if (isPackageInstalled(context, "com.tencent.mobileqq")) {
            sendShareIntent(context, imagePath, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            return;
        }
        Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
    }

    public static void shareImageToQZone(Context context, String imagePath) {
        if (isPackageInstalled(context, "com.qzone")) {
            sendShareIntent(context, imagePath, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            return;
        }
        Toast.makeText(context, "您还没有安装QQ空间", Toast.LENGTH_SHORT).show();
    }

    public static void shareImageToWeChat(Context context, String imagePath) {
        if (isPackageInstalled(context, "com.tencent.mm")) {
            sendShareIntent(context, imagePath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            return;
        }
        Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
    }

    public static void shareImageToWeChatMoments(Context context, String imagePath) {
        if (isPackageInstalled(context, "com.tencent.mm")) {
            sendShareIntent(context, imagePath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            return;
        }
        Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
    }

    public static void shareImageToWeibo(Context context, String imagePath) {
        if (isPackageInstalled(context, "com.sina.weibo")) {
            sendShareIntent(context, imagePath, "com.sina.weibo", "com.sina.weibo.EditActivity");
            return;
        }
        Toast.makeText(context, "您还没有安装新浪微博", Toast.LENGTH_SHORT).show();
    }

    private static void sendShareIntent(Context context, String imagePath, String packageName, String className) {
        // Checked before anything else, so a null path only shows a toast and never reaches new
        // File.
        if (null==imagePath){
            Toast.makeText(context, "找不到您要分享的图片文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // Called before the Uri is built because getMediaStoreUri may return a file Uri.
        allowFileUriExposure();

        try {
            File file = null;
            if (imagePath != null) {
                file = new File(imagePath);
            }
            if (!file.exists()) {
                Toast.makeText(context, "图片不存在，请检查后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri uri = getMediaStoreUri(context, imagePath);
            Intent intent = new Intent();
            if ((packageName != null) && (className != null)) {
                // For this package only the package is pinned and className is ignored, so the
                // system picks a matching activity inside it; other targets name the exact
                // activity.
                if (packageName.equals("com.sina.weibo")) {
                    intent.setPackage(packageName);
                } else {
                    intent.setComponent(new ComponentName(packageName, className));
                }
            }
            intent.setAction(Intent.ACTION_SEND);
            // Needed to start an activity from a context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            context.startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "分享失败，未知错误", Toast.LENGTH_SHORT).show();
        }
    }

    public static Uri getMediaStoreUri(Context context, String imagePath) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[1];
        projection[0] = MediaStore.Images.Media._ID;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = imagePath;
        Uri uri = null;
        // Looks up the row whose DATA column equals the exact path given; a path written
        // differently finds no row.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first match is used: an _ID of 57 becomes the content Uri
                // EXTERNAL_CONTENT_URI/57.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
            cursor.close();
        }
        // Not yet in the media store: register the file to get a content Uri
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
                // Android 10+ takes no "_data" path
            }
        }
        // Where the media store takes no row, the file itself is shared (see allowFileUriExposure).
        return uri != null ? uri : Uri.fromFile(new File(imagePath));
    }


}
