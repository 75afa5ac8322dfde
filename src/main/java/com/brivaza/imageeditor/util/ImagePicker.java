package com.brivaza.imageeditor.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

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

    public static void takePhoto(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}
