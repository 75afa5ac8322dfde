/*
 * Tests HomeFragment inside a real MainActivity; open builds the activity, grants camera and
 * storage permissions, and returns the first fragment. Each card click starts an outgoing intent.
 * The test plays the returning side by calling onActivityResult itself with the request code the
 * fragment exposes. assertEditor then checks the EditActivity intent: its type, image path and id
 * list. The scan test renders a real QR code with ZXing into a PNG, points CaptureActivity at it
 * through a system property, and feeds the capture's result back to the fragment.
 */
package com.brivaza.imageeditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.ui.activities.EditActivity;
import com.brivaza.imageeditor.ui.activities.MainActivity;
import com.brivaza.imageeditor.ui.activities.QrcodeResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

    private HomeFragment open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs posted work so the fragment is attached before getFragments is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on HomeFragment being the first fragment MainActivity adds.
        return (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static Intent next(HomeFragment home) {
        // getNextStartedActivity consumes the intent it returns, so each call yields the next one,
        // or null when none is left.
        return shadowOf(home.requireActivity()).getNextStartedActivity();
    }

    private static void assertEditor(Intent editor, int type, String path, int[] ids) {
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(type, editor.getIntExtra("type", 0));
        assertEquals(path, editor.getStringExtra("image_path"));
        // The arrays are compared through their string form so that a mismatch prints readable
        // contents.
        assertEquals(Arrays.toString(ids), Arrays.toString(editor.getIntArrayExtra("ids")));
    }

    @Test
    public void theCardsOpenTheEditorWithAPhotoOrAPickedImage() throws Exception {
        HomeFragment home = open();
        home.requireView().findViewById(R.id.card_fragment_main_camera).performClick();
        Intent camera = next(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes the whole photo to the output it was given, and hands back no intent.
        try (OutputStream out = home.requireContext().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // An 800 by 600 image; the width is checked once the editor gets the path, proving the
            // editor's file holds this full photo.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data matches a camera that only writes to the output, so the fragment has to find
        // the photo through the output it chose.
        home.onActivityResult(HomeFragment.REQUEST_CAMERA, Activity.RESULT_OK, null);
        Intent editor = next(home);
        // The path is read back from the intent, since the fragment chooses it; type and ids are
        // checked here, and the file contents below.
        assertEditor(editor, 0, editor.getStringExtra("image_path"), ImageEditController.getDefault());
        assertEquals(800, BitmapFactory.decodeFile(editor.getStringExtra("image_path")).getWidth());

        home.requireView().findViewById(R.id.card_fragment_main_album).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, next(home).getAction());
        home.onActivityResult(HomeFragment.REQUEST_ALBUM, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        // The path of a file URI is passed straight through as the image path.
        assertEditor(next(home), 0, "/sdcard/a.png", ImageEditController.getDefault());

        home.requireView().findViewById(R.id.card_fragment_main_cutout).performClick();
        // Consumes the picker intent so that the next call returns the editor intent.
        next(home);
        home.onActivityResult(HomeFragment.REQUEST_CUTOUT, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/b.png")));
        // Cutout opens the editor as type 2 with its own id list.
        assertEditor(next(home), 2, "/sdcard/b.png", ImageEditController.getCutoutViews());

        home.requireView().findViewById(R.id.card_fragment_main_id).performClick();
        assertEquals("暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanReadsTheCodeAndShowsItsText() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("hello scan", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies each matrix cell into one pixel, black where set and white where clear, giving a
        // 200 by 200 image.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // CaptureActivity is expected to pick this path up from the property; clearing it in
        // finally keeps it from reaching other tests.
        System.setProperty("capture.image", file.getAbsolutePath());
        try {
            HomeFragment home = open();
            home.requireView().findViewById(R.id.img_fragment_main_scan).performClick();
            Intent scan = next(home);
            assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
            // Only create is called and the result is read right after, so the capture must set
            // its result during creation.
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();

            // The capture's own result code and intent are handed to the fragment in place of the
            // system returning them.
            home.onActivityResult(HomeFragment.REQUEST_SCAN, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            Intent result = next(home);
            assertEquals(QrcodeResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("hello scan", result.getStringExtra("data"));
        } finally {
            System.clearProperty("capture.image");
        }
    }
}
