/*
 * Checks CutoutActivity end to end with native graphics. A 100 by 100 blue picture is opened, a
 * rectangle is drawn over its middle third by touch, and its outline shows in red. The confirm
 * click saves the cut-out off the main thread before CommonImageActivity opens with the saved
 * file. snapshot renders the cutout view into a bitmap, and touch sends single-pointer events to
 * it. The IO scheduler is replaced by a TestScheduler to hold the save back, and the After method
 * resets RxJava's plugins.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivaza.imageeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static Bitmap snapshot(View view) {
        // The bitmap has the view's laid-out size, so view coordinates map to pixels one to one.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal; the event carries only the action and the position.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aDrawnRectangleShowsItsOutlineAndIsSavedAsTheCutOut() throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class)
                .putExtra("image_path", file.getAbsolutePath());
        CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        View cutout = activity.findViewById(R.id.cutour_activity_cutout);
        // Up to 500 rounds of 10 ms, pumping the main looper, until the picture's blue shows at
        // the view's centre, meaning it has loaded.
        for (int i = 0; i < 500 && snapshot(cutout).getPixel(cutout.getWidth() / 2, cutout.getHeight() / 2) != Color.BLUE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The picture fills the view's width; a rectangle over its middle third.
        float side = cutout.getWidth(), top = (cutout.getHeight() - side) / 2;
        activity.findViewById(R.id.tv_activity_cutout_shape_rect).performClick();
        // For a view 300 wide and 500 high, top is (500 - 300) / 2 = 100, so the rectangle runs
        // from (100, 200) to (200, 300).
        touch(cutout, MotionEvent.ACTION_DOWN, side / 3, top + side / 3);
        touch(cutout, MotionEvent.ACTION_MOVE, side * 2 / 3, top + side * 2 / 3);
        touch(cutout, MotionEvent.ACTION_UP, side * 2 / 3, top + side * 2 / 3);
        // A drawn shape turns the back button's selected state on.
        assertTrue(activity.findViewById(R.id.img_activity_cutout_back).isSelected());
        // The rectangle's top edge lies at top + side / 3, and its middle point must be drawn in
        // red.
        assertEquals(Color.RED, snapshot(cutout).getPixel((int) (side / 2), (int) (top + side / 3)));

        // The click returns before the file is written; the cut-out opens once it is.
        TestScheduler io = new TestScheduler();
        // Work sent to the IO scheduler waits in the test scheduler until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        activity.findViewById(R.id.tv_certain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has started yet, because the save hasn't run.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Runs the queued save; the idle that follows delivers its result on the main thread.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonImageActivity.class.getName(), shown.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(shown.getStringExtra("image_path"));
        // The saved file keeps the picture's 100-pixel width, not the view's size.
        assertEquals(100, saved.getWidth());
        // (50, 50) lies inside the middle third (about 33 to 66) and keeps the blue, while (10,
        // 10) lies outside and is cleared.
        assertEquals(Color.BLUE, saved.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, saved.getPixel(10, 10));
        // The cutout screen finishes once it hands over the file.
        assertTrue(activity.isFinishing());
    }
}
