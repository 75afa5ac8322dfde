/*
 * Checks CommonImageActivity as the target of shared images under Robolectric. A PNG shared by
 * file URI resolves to this activity, and its edit card starts EditActivity with the file's path
 * and the default tool ids. A content URI on the app's file provider, with no file written behind
 * it, must open and hand its path to ImageDetailActivity without any error reaching RxJava's
 * global handler. With storage permission denied, the denial toast shows and the details screen
 * still opens. The After method resets RxJava's plugins because tests here replace its error and
 * IO scheduler hooks.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.ImageEditController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CommonImageActivityTest {

    @Test
    public void aSharedImageOpensHereAndGoesOnToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8 by 8 PNG, so the shared file can be decoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The manifest must resolve an image send to this activity first.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(send, 0);
        assertEquals(CommonImageActivity.class.getName(), handlers.get(0).activityInfo.name);

        // Granted before the activity is built, so the storage request its setup makes is answered
        // with grants.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send.setClass(app, CommonImageActivity.class);
        CommonImageActivity activity = Robolectric.buildActivity(CommonImageActivity.class, send).setup().get();
        // Lets work posted to the main looper during setup finish before the card is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.card_activity_common_edit).performClick();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), edit.getStringExtra("image_path"));
        // The editor receives the default tool ids from ImageEditController.
        assertArrayEquals(ImageEditController.getDefault(), edit.getIntArrayExtra("ids"));
    }

    @After
    public void tearDown() {
        // Tests swap RxJava's global error and IO scheduler hooks; resetting keeps them out of the
        // next test.
        RxJavaPlugins.reset();
    }

    @Test
    public void aProviderImageWithoutAPathColumnOpensAndItsDetailsShowWithoutAnUnhandledError() {
        List<Throwable> unhandled = new ArrayList<>();
        // Errors RxJava can't deliver to a subscriber are collected here instead of thrown, so the
        // end can assert there were none.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // Trampoline runs IO work at once on the calling thread, so the idle calls below see its
        // results.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        // A content URI on the app's file provider; no file is written behind it.
        Uri uri = Uri.parse("content://com.brivaza.imageeditor.fileprovider/cache/provided.png");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, CommonImageActivity.class).putExtra(Intent.EXTRA_STREAM, uri);
        CommonImageActivity activity = Robolectric.buildActivity(CommonImageActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.card_activity_common_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The URI's own path is passed on as image_path.
        assertEquals(uri.getPath(), detail.getStringExtra("image_path"));
        Robolectric.buildActivity(ImageDetailActivity.class, detail).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list means no error escaped to RxJava's global handler while either screen was
        // set up.
        assertEquals(new ArrayList<>(), unhandled);
    }

    @Test
    public void aShareWhoseStoragePermissionIsDeniedStillOpensTheDetails() {
        Application app = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, CommonImageActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(app.getCacheDir(), "denied.png")));
        CommonImageActivity activity = Robolectric.buildActivity(CommonImageActivity.class, send).setup().get();
        // Delivers a denial of both storage permissions straight to the fragment RxPermissions
        // added, as the system would answer the request.
        activity.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The latest toast must be the denial message.
        assertEquals("缺少权限，请前往手机设置开启", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.card_activity_common_detail).performClick();
        // The details screen must still build without throwing when the permission is denied and
        // no file exists.
        Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }
}
