/*
 * Drives QRCodeActivity under Robolectric with native graphics, so codes are really drawn and
 * decoded. Each test swaps the RxJava io and single schedulers for trampoline, which runs render
 * and save work inline on the calling thread. tearDown resets the plugins so the swap does not
 * carry into the next test. makeAndCheck is the shared round trip: it types text, generates,
 * drains the main looper, then parses and compares the decoded toast with the input. The save test
 * then replaces io with a TestScheduler, which holds the file write until it is triggered.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brivaza.imageeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {

    @After
    public void tearDown() {
        // Removes every scheduler handler a test installed; otherwise the trampoline or
        // TestScheduler handlers would stay in place for later tests in the same JVM.
        RxJavaPlugins.reset();
    }

    /** Enters the text on the message page, makes the code and decodes it back. */
    private static void makeAndCheck(QRCodeActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_fragment_default_pattern)).setText(text);
        activity.findViewById(R.id.bt_fragment_default_pattern).performClick();
        // Runs posted main-thread work so the generated code is on screen before the parse click
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_activity_qrcode_parse).performClick();
        // The parse click reports the decoded text as a toast, so equality here proves the drawn
        // code holds exactly the typed text.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedMakerStillMakesACode() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, so the round trip below runs on the new
        // instance's generate and parse buttons.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        makeAndCheck(controller.get(), "again");
    }

    @Test
    public void makesChecksAndSavesACodeThenOpensTheShareScreen() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        makeAndCheck(activity, "https://example.org/a");

        // The click returns before the file is written; the share screen opens once it is.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // With io held by the TestScheduler, this click queues the write and returns;
        // triggerActions later runs it.
        activity.findViewById(R.id.tv_activity_qrcode_certain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null here shows the share screen waits for the write instead of opening on the click.
        assertNull(shadowOf(activity).getNextStartedActivity());
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrcodeShareActivity.class.getName(), share.getComponent().getClassName());
        // Only the suffix is checked, because the activity chooses the rest of the path.
        assertTrue(share.getStringExtra("image_path").endsWith(".png"));
        assertTrue(activity.isFinishing());
    }
}
