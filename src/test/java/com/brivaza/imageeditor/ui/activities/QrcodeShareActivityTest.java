/*
 * Makes a real saved code by running QRCodeActivity's generate and save clicks with trampoline
 * schedulers. It then starts QrcodeShareActivity with the very intent the maker produced, so the
 * two screens are tested together through the "image_path" extra. The share screen must show that
 * path and decode the image on a long press. It must also offer the image through a chooser
 * wrapping an ACTION_SEND, whose stream URI opens to the same pixels as the file on disk.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brivaza.imageeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeShareActivityTest {

    @After
    public void tearDown() {
        // Resets the RxJava handlers after the test so later classes get real schedulers again.
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTheSavedCodeSharesItAndDecodesItOnALongPress() throws Exception {
        // Saved by the QR maker, into a file that the media store holds no row for.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRCodeActivity maker = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) maker.findViewById(R.id.edt_fragment_default_pattern)).setText("saved text");
        maker.findViewById(R.id.bt_fragment_default_pattern).performClick();
        maker.findViewById(R.id.tv_activity_qrcode_certain).performClick();
        // Both clicks run before the looper is drained; this single idle delivers the save result
        // and the started share intent.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the maker started is reused unchanged to launch the share screen.
        Intent intent = shadowOf(maker).getNextStartedActivity();
        String path = intent.getStringExtra("image_path");

        QrcodeShareActivity activity = Robolectric.buildActivity(QrcodeShareActivity.class, intent).setup().get();
        assertEquals("图片地址：" + path,
                ((TextView) activity.findViewById(R.id.tv_activity_qrcode_share_address)).getText().toString());

        activity.findViewById(R.id.img_activity_qrcode_share).performLongClick();
        assertEquals("saved text", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_activity_qrcode_share_to).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so it is unwrapped before the
        // stream is read.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        try (InputStream stream = activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // sameAs compares size, config and every pixel, so a match means the shared URI opens
            // an image identical to the saved file.
            assertTrue(BitmapFactory.decodeFile(path).sameAs(BitmapFactory.decodeStream(stream)));
        }
    }
}
