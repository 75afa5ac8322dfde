/*
 * Stand-in for PictureSelector (com.github.LuckSiege.PictureSelector), which no registry serves:
 * only obtainMultipleResult, which reads the images of a picker's or camera's result intent (its
 * data, its clip data, the photo that a camera returns in its "data" extra, or else the one that
 * it wrote to ImagePicker.cameraPhoto()) as local files.
 */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brivaza.imageeditor.util.ImagePicker;
import com.luck.picture.lib.entity.LocalMedia;
import com.valdano.library.base.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            // A camera that wrote its photo to the output file may hand back no intent.
            data = new Intent();
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                add(result, clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            add(result, data.getData());
        } else if (data.getParcelableExtra("data") instanceof Bitmap) {
            Bitmap photo = data.getParcelableExtra("data");
            File file = cacheFile();
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                result.add(new LocalMedia(file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ImagePicker.cameraPhoto().isFile()) {
            result.add(new LocalMedia(ImagePicker.cameraPhoto().getAbsolutePath()));
        }
        return result;
    }

    private static void add(List<LocalMedia> result, Uri uri) {
        if (uri == null) {
            return;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            result.add(new LocalMedia(uri.getPath()));
            return;
        }
        // A content uri: copied to a cache file, as the app reads images by path.
        File file = cacheFile();
        try (InputStream in = AppInitializer.appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            result.add(new LocalMedia(file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File cacheFile() {
        return new File(AppInitializer.appContext.getCacheDir(), "picked_" + System.nanoTime() + ".img");
    }
}
