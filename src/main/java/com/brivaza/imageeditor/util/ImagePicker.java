package com.brivaza.imageeditor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.valdano.library.base.AppInitializer;

import java.io.File;
import java.util.List;

/**
 * Opens the system's image picker (or its camera), whose result is read with
 * PictureSelector.obtainMultipleResult in onActivityResult.
 */
public class ImagePicker {

    /** The request code of pickImages(Activity, List, boolean). */
    public static final int CHOOSE_REQUEST = 188;

    private static Intent pickIntent(int maxCount) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        return intent;
    }

    public static void selectImages(Activity activity, int maxCount, int requestCode) {
        activity.startActivityForResult(pickIntent(maxCount), requestCode);
    }

    public static void pickImages(Fragment fragment, int maxCount, int requestCode) {
        fragment.startActivityForResult(pickIntent(maxCount), requestCode);
    }

    /**
     * Picks one image under CHOOSE_REQUEST; the list of earlier picks is cleared by the caller.
     */
    public static void pickImages(Activity activity, List<LocalMedia> selected, boolean multiple) {
        selectImages(activity, multiple ? 9 : 1, CHOOSE_REQUEST);
    }

    /** The file that takePhoto's camera writes, read back by PictureSelector.obtainMultipleResult. */
    public static File cameraPhoto() {
        return new File(AppInitializer.appContext.getCacheDir(), "camera.jpg");
    }

    /** The camera writes the whole photo to cameraPhoto(), through the manifest's FileProvider. */
    public static void takePhoto(Fragment fragment, int requestCode) {
        File photo = cameraPhoto();
        photo.delete();
        Uri output = FileProvider.getUriForFile(fragment.requireContext(), "com.brivaza.imageeditor.fileprovider", photo);
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output), requestCode);
    }
}
