/*
 * Robolectric tests that drive EditActivity through its tool panels on generated PNG pictures and
 * check the preview bitmap, layout sizes, dialogs, toasts and the exported file. Helpers write
 * fixture pictures to the cache directory, open the activity with an intent that carries a type,
 * the picture path and the tool ids to show, and then poll the main looper until the preview
 * changes, because edits finish off the main thread. Pixel checks sample the centre of each
 * quarter and allow a per-channel tolerance. The export tests start CompressParamsActivity
 * themselves and hand its result back to the editor by hand.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.ImageTable;
import com.brivaza.imageeditor.db.ImageDao;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.valdano.library.views.ScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Native graphics mode makes Bitmap pixels, Canvas drawing and PNG encoding and decoding real, so
 * the colour and size assertions test actual pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    /**
     * These are the colours of the four quarters that writePicture draws. The expected colours in
     * the crop, mirror and export tests are all traced from them.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;

    /**
     * The application context supplies the cache directory for the fixture files and serves as the
     * source for every Intent built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 160x80 picture in four coloured quarters: red, blue on top; green, yellow below. */
    String writePicture() throws Exception {
        // ARGB_8888 stores each pixel exactly, so the quarter borders fall at x = 80 and y = 40
        // with no blending.
        Bitmap bitmap = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 80; y++) {
                bitmap.setPixel(x, y, y < 40 ? (x < 80 ? RED : BLUE) : (x < 80 ? GREEN : YELLOW));
            }
        }
        // A fixed file name means a second call in the same test overwrites the first picture, as
        // the contrast test does when it opens the editor again.
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The returned absolute path is what open() passes as the image_path extra.
        return file.getAbsolutePath();
    }

    /** One-pixel black and white stripes, 160x80, where cells and blurs show. */
    private String writeStripes() throws Exception {
        Bitmap stripes = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 80; y++) {
                // Even columns are black and odd columns are white, so any two neighbours differ.
                // Two equal neighbours therefore show that they were merged, and a grey pixel
                // shows blurring; for example, pixel 40 is black and pixel 41 is white.
                stripes.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(context.getCacheDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The loop polls the condition up to 500 times. Each round idles the main looper so posted
     * results are delivered, then sleeps 10 ms, which gives background work about five seconds.
     * The final idle and assert make the test fail if the condition is still false after that.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The type 0 extra and the ids array go to the activity, and the ids decide which tool buttons
     * it shows.
     */
    EditActivity open(String path, int[] ids) throws Exception {
        Intent intent = new Intent(context, EditActivity.class)
                .putExtra("type", 0).putExtra("image_path", path).putExtra("ids", ids);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // Robolectric's ActivityManager shadow then reports OpenGL ES 2.0 support. This has to be
        // set before setup(), so that any check the activity makes while it is created sees
        // version 2.0.
        gles2.reqGlEsVersion = 0x00020000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // setup() runs the activity through create, start, resume and visible, so its views are
        // laid out and can be measured.
        EditActivity activity = controller.setup().get();
        // A zero-length file never yields a preview, so waiting for one would fail the test. The
        // broken-file case skips the wait and checks for finishing instead.
        if (new File(path).length() > 0) {
            waitFor(() -> shown(activity) != null);
        }
        return activity;
    }

    /**
     * This returns the bitmap behind the main image view, or null while the view holds no
     * BitmapDrawable. The callers compare results by reference, so each finished edit is expected
     * to install a new Bitmap object.
     */
    static Bitmap shown(EditActivity activity) {
        ImageView image = activity.findViewById(R.id.img_activity_edit);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** Waits for the preview to change from what it shows now after the click. */
    static Bitmap clickAndWait(EditActivity activity, int id) throws InterruptedException {
        Bitmap before = shown(activity);
        activity.findViewById(id).performClick();
        // The wait compares by identity, so it ends only when a different Bitmap object is set. An
        // edit that redraws into the same bitmap would make this wait time out.
        waitFor(() -> shown(activity) != before);
        return shown(activity);
    }

    static int quarter(Bitmap bitmap, boolean right, boolean bottom) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // This samples the centre of one quarter. For 160x80 the four points are (40,20),
        // (120,20), (40,60) and (120,60); for an 80x80 square they are (20,20), (60,20), (20,60)
        // and (60,60).
        return bitmap.getPixel(right ? w * 3 / 4 : w / 4, bottom ? h * 3 / 4 : h / 4);
    }

    static void assertColor(int expected, int actual) {
        // Each of red, green and blue must lie within 39 of the expected value, and alpha is
        // ignored. The actual colour in hex becomes the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void opensThePictureFittedWithTheNamedToolsAndClosesOnAnUnreadableFile() throws Exception {
        // Only rotate and mirror are requested here, which the visibility checks further down
        // depend on.
        EditActivity activity = open(writePicture(), new int[]{ImageEditController.TITLE_ROTATE, ImageEditController.TITLE_MIRROR});
        Bitmap bitmap = shown(activity);
        // A width-to-height ratio of 2 shows that the 160x80 aspect is kept in the preview.
        assertEquals(2f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.01f);
        assertColor(BLUE, quarter(bitmap, true, false));
        View image = activity.findViewById(R.id.img_activity_edit);
        View container = activity.findViewById(R.id.frameLayout);
        // The image view is sized to the container's full width, and to half of that width in
        // height, matching the 2:1 picture to within one pixel.
        assertEquals(container.getWidth(), image.getLayoutParams().width);
        assertEquals(container.getWidth() / 2, image.getLayoutParams().height, 1);
        // A picture of the container's shape at half its size fills it, and the mosaic area too.
        Bitmap shaped = Bitmap.createBitmap(container.getWidth() / 2, container.getHeight() / 2, Bitmap.Config.ARGB_8888);
        File file = new File(context.getCacheDir(), "shaped.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shaped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A second activity opens with the default tool set; the first activity stays open for the
        // visibility checks below.
        EditActivity filled = open(file.getAbsolutePath(), ImageEditController.getDefault());
        ViewGroup.LayoutParams params = filled.findViewById(R.id.img_activity_edit).getLayoutParams();
        // Joining width and height as "WxH" makes a failure report both sizes at once.
        assertEquals(container.getWidth() + "x" + container.getHeight(), params.width + "x" + params.height);
        // Opening the mosaic tool lays out its view, whose size is then checked against the
        // container as well.
        filled.findViewById(R.id.rl_activity_edit_mosaic).performClick();
        params = filled.findViewById(R.id.mosaic_fragment_mosaic).getLayoutParams();
        assertEquals(container.getWidth() + "x" + container.getHeight(), params.width + "x" + params.height);
        // These checks run on the first activity: the two requested tools are visible, and filter,
        // which was not requested, is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_activity_edit_rotate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_activity_edit_mirror).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_activity_edit_filter).getVisibility());

        File broken = new File(context.getCacheDir(), "broken.png");
        // Closing an output stream that was never written leaves an empty file, which cannot be
        // decoded.
        new FileOutputStream(broken).close();
        EditActivity failed = open(broken.getAbsolutePath(), ImageEditController.getDefault());
        waitFor(failed::isFinishing);
        // This is the exact toast text the activity is expected to show for a file it cannot read.
        assertEquals("文件损坏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropToOneByOneCutsThePreview() throws Exception {
        EditActivity activity = open(writePicture(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_crop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ratios = activity.findViewById(R.id.recycler_fragment_crop_ratio);
        // Adapter position 1 in the ratio list is the entry this test expects to give a square.
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap cropped = clickAndWait(activity, R.id.img_fragment_crop_save);
        // A square cut from 160x80 can be at most 80 on a side, so both sides are checked as 80
        // plus or minus one.
        assertEquals(80, cropped.getWidth(), 1);
        assertEquals(80, cropped.getHeight(), 1);
        // The square is taken from the middle, so all four colours stay in their corners.
        assertColor(RED, quarter(cropped, false, false));
        assertColor(YELLOW, quarter(cropped, true, true));
        // After saving, the crop panel is removed, so its ratio list can no longer be found.
        assertNull(activity.findViewById(R.id.recycler_fragment_crop_ratio));
    }

    @Test
    public void rotateSavesThePresetPlusTheFineScale() throws Exception {
        EditActivity activity = open(writePicture(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first preset sets the angle to exactly 90 degrees, which the label confirms.
        activity.findViewById(R.id.tv_fragment_rotate_first).performClick();
        TextView current = activity.findViewById(R.id.tv_fragment_rotate_current);
        assertEquals("90°", current.getText().toString());
        // A drag to the left on the fine scale adds some degrees.
        View scale = activity.findViewById(R.id.scale_fragment_rotate);
        // This is an off-screen canvas as large as the scale, so the view can be drawn during the
        // drag.
        Canvas canvas = new Canvas(Bitmap.createBitmap(scale.getWidth(), scale.getHeight(), Bitmap.Config.ARGB_8888));
        dragLeft(scale, canvas);
        // The degree sign is stripped so the label can be read as an integer.
        int degree = Integer.parseInt(current.getText().toString().replace("°", ""));
        assertTrue(current.getText().toString(), degree > 90 && degree < 180);

        Bitmap rotated = clickAndWait(activity, R.id.img_fragment_rotate_save);
        double angle = Math.toRadians(degree);
        // The expected sizes are the bounding box of the rotated 160x80 rectangle. Between 90 and
        // 180 degrees the cosine is negative, hence the abs. For example, at 100 degrees the width
        // is 160·0.174 + 80·0.985 ≈ 107 and the height is 160·0.985 + 80·0.174 ≈ 171, each allowed
        // 2 pixels either way.
        assertEquals(160 * Math.abs(Math.cos(angle)) + 80 * Math.sin(angle), rotated.getWidth(), 2);
        assertEquals(160 * Math.sin(angle) + 80 * Math.abs(Math.cos(angle)), rotated.getHeight(), 2);
    }

    /** Drags the fine scale 50px to the left, drawn after the move and after the release. */
    private static void dragLeft(View scale, Canvas canvas) {
        // All three events share one timestamp, moving from x = 200 to x = 150 at y = 10. The
        // scale is drawn after the move and after the release, so it gets a draw pass as it would
        // on a device.
        long now = SystemClock.uptimeMillis();
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 10, 0));
        scale.draw(canvas);
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 10, 0));
        scale.draw(canvas);
    }

    @Test
    public void aScaleMadeInCodeWithoutAListenerDrawsAndKeepsItsDrag() {
        ScaleView scale = new ScaleView(context);
        // A view made in code has no parent, so the test measures and lays it out by hand at
        // exactly 400x40 before dragging it.
        scale.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        scale.layout(0, 0, 400, 40);
        dragLeft(scale, new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888)));
        // Advancing the looper clock by a second lets any scroll animation started by the release
        // run. The explicit computeScroll call then applies its latest position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scale.computeScroll();
        // The release snaps to the tick nearest the drag, right of the middle, not to tick 0.
        assertTrue(String.valueOf(scale.getScrollX()), scale.getScrollX() > 0);
    }

    @Test
    public void mirrorFlipsThePreviewAndCancelRestoresIt() throws Exception {
        EditActivity activity = open(writePicture(), ImageEditController.getDefault());
        Bitmap original = shown(activity);
        activity.findViewById(R.id.rl_activity_edit_mirror).performClick();
        // A horizontal flip swaps left and right, so blue moves to the top-left and red to the
        // top-right.
        Bitmap flipped = clickAndWait(activity, R.id.ll_fragment_mirror_horizontal);
        assertColor(BLUE, quarter(flipped, false, false));
        assertColor(RED, quarter(flipped, true, false));

        activity.findViewById(R.id.img_fragment_mirror_cancel).performClick();
        // assertSame checks that cancel puts back the very bitmap shown before the tool opened,
        // not just an equal copy.
        assertSame(original, shown(activity));
        // Two quick taps flip twice, though the second starts before the first result is shown.
        activity.findViewById(R.id.rl_activity_edit_mirror).performClick();
        activity.findViewById(R.id.ll_fragment_mirror_horizontal).performClick();
        // Two horizontal flips cancel each other out, so once the second result is shown the
        // top-left quarter is red again.
        assertColor(RED, quarter(clickAndWait(activity, R.id.ll_fragment_mirror_horizontal), false, false));
        activity.findViewById(R.id.img_fragment_mirror_cancel).performClick();
        // A flip still running at cancel shows nothing afterwards.
        activity.findViewById(R.id.rl_activity_edit_mirror).performClick();
        activity.findViewById(R.id.ll_fragment_mirror_horizontal).performClick();
        activity.findViewById(R.id.img_fragment_mirror_cancel).performClick();
        CountDownLatch ran = new CountDownLatch(1);
        // This marker runs on AsyncTask's serial executor, which runs tasks one at a time in the
        // order they were submitted. Once it has run, anything queued there earlier has finished,
        // and the following idle delivers whatever it posted.
        AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(original, shown(activity));
        // Nothing was recorded, so leaving asks nothing.
        activity.findViewById(R.id.tv_activity_edit_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheOpenToolFirstAndAsksBeforeLeavingWithEdits() throws Exception {
        EditActivity activity = open(writePicture(), ImageEditController.getDefault());
        ViewGroup root = activity.findViewById(R.id.root_activity_edit);
        int children = root.getChildCount();
        activity.findViewById(R.id.rl_activity_edit_mirror).performClick();
        // Opening a tool adds exactly one child, its panel, to the root. Back removes that panel
        // instead of closing the activity.
        assertEquals(children + 1, root.getChildCount());
        activity.onBackPressed();
        assertEquals(children, root.getChildCount());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.rl_activity_edit_mirror).performClick();
        clickAndWait(activity, R.id.ll_fragment_mirror_vertical);
        // Saving the vertical flip records an edit, so the next back press shows a confirmation
        // dialog instead of finishing.
        activity.findViewById(R.id.img_fragment_mirror_save).performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button confirms leaving, and idling lets the activity act on the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contrastAndSharpenPreviewOnTheGpuViewWithTheirBar() throws Exception {
        EditActivity activity = open(writePicture(), ImageEditController.getDefault());
        GPUImageView gpuView = activity.findViewById(R.id.gpu_activity_edit);
        activity.findViewById(R.id.rl_activity_edit_contrast).performClick();
        assertEquals(View.VISIBLE, gpuView.getVisibility());
        assertTrue(gpuView.getFilter() instanceof GPUImageContrastFilter);
        assertEquals("对比度:", ((TextView) activity.findViewById(R.id.tv_fragment_gpu_image_adjust)).getText().toString());
        SeekBar bar = activity.findViewById(R.id.sb_fragment_gpu_image);
        // The bar starts at 50, and the filter's private contrast field is read by reflection. The
        // two checked points fit contrast = progress / 50: 50 gives 1.0 and 75 gives 1.5.
        assertEquals(50, bar.getProgress());
        Field contrast = GPUImageContrastFilter.class.getDeclaredField("contrast");
        contrast.setAccessible(true);
        assertEquals(1f, contrast.getFloat(gpuView.getFilter()), 0.001f);
        bar.setProgress(75);
        assertEquals(1.5f, contrast.getFloat(gpuView.getFilter()), 0.001f);
        bar.setProgress(50);
        // The bar left at 50 changes nothing: the tool closes and nothing is recorded.
        activity.findViewById(R.id.img_fragment_gpu_image_save).performClick();
        // Saving hides the GPU view. Because the bar was returned to 50, nothing is recorded, so
        // cancel finishes the activity without asking.
        assertEquals(View.GONE, gpuView.getVisibility());
        activity.findViewById(R.id.tv_activity_edit_cancel).performClick();
        assertTrue(activity.isFinishing());

        // A fresh editor is opened for the sharpen tool, on the picture file rewritten under the
        // same name.
        activity = open(writePicture(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_sharpen).performClick();
        // The GPU view is looked up again because the activity reference now points to a new
        // activity.
        gpuView = activity.findViewById(R.id.gpu_activity_edit);
        assertTrue(gpuView.getFilter() instanceof GPUImageSharpenFilter);
        // These are the exact label texts the panel is expected to show for each tool.
        assertEquals("锐化:", ((TextView) activity.findViewById(R.id.tv_fragment_gpu_image_adjust)).getText().toString());
    }

    @Test
    public void aSavedFilterIsRecordedAndListedAmongTheRecentOnes() throws Exception {
        EditActivity activity = open(writePicture(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filters = activity.findViewById(R.id.recylcer_fragment_filter_list);
        Bitmap before = shown(activity);
        // Adapter position 2 is the filter under test. Picking it must replace the preview, and on
        // the red quarter its red and green channels come out within 2 of each other.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> shown(activity) != before);
        int red = quarter(shown(activity), false, false);
        assertEquals(Color.red(red), Color.green(red), 2);
        activity.findViewById(R.id.img_fragment_filter_save).performClick();

        activity.findViewById(R.id.rl_activity_edit_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recent = activity.findViewById(R.id.recycler_fragment_filter_recently);
        // After one saved filter, the recent list holds exactly one entry.
        assertEquals(1, recent.getAdapter().getItemCount());
        // An entry kept under a name no filter has now, tapped before any pick, changes nothing.
        ContentValues renamed = new ContentValues();
        renamed.put("name", "旧名");
        renamed.put("time", 0);
        // A row is written straight into the filters table through ImageDao's database. Back then
        // closes the panel and reopening it rebuilds the list, so adapter position 1 is expected
        // to be this inserted row.
        ImageDao.database().insert("filters", null, renamed);
        activity.onBackPressed();
        activity.findViewById(R.id.rl_activity_edit_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap filtered = shown(activity);
        recent.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping that row must leave the same bitmap object in place.
        assertSame(filtered, shown(activity));
        // The first back press closes the panel. The second asks before leaving, because a filter
        // was saved earlier.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMosaicStrokeTurnsThePictureUnderItIntoCells() throws Exception {
        EditActivity activity = open(writeStripes(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_mosaic).performClick();
        // The mosaic cover is made on a background thread.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View mosaic = activity.findViewById(R.id.mosaic_fragment_mosaic);
        // The stroke runs from x = 1 to the far right edge along the middle row of the mosaic
        // view.
        int y = mosaic.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        mosaic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, mosaic.getWidth() - 1, y, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mosaic.getWidth() - 1, y, 0));
        // Once a stroke exists, the panel's back control is expected to be in the selected state.
        assertTrue(activity.findViewById(R.id.tv_fragment_mosaic_back).isSelected());

        Bitmap result = clickAndWait(activity, R.id.img_fragment_mosaic_save);
        int row = result.getHeight() / 2;
        // On the middle row, for x from 40 to 116 in steps of 4, each pixel must equal its next
        // two neighbours. In unmosaicked stripes neighbours always differ, so equality means they
        // were merged into cells.
        for (int x = 40; x < 120; x += 4) {
            assertEquals(result.getPixel(x, row), result.getPixel(x + 1, row));
            assertEquals(result.getPixel(x + 1, row), result.getPixel(x + 2, row));
        }
        // Row 2 is far from the stroke and keeps its stripes: column 40 stays black and column 41
        // stays white.
        assertEquals(Color.BLACK, result.getPixel(40, 2));
        assertEquals(Color.WHITE, result.getPixel(41, 2));
    }

    @Test
    public void beautySmoothsThePreviewWhenTheSliderIsLetGoAndIsRecorded() throws Exception {
        EditActivity activity = open(writeStripes(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_beauty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar skin = activity.findViewById(R.id.sb_fragment_beauty_skin);
        Bitmap before = shown(activity);
        long now = SystemClock.uptimeMillis();
        float y = skin.getHeight() / 2f;
        // A tap at the right end of the skin bar sets it near its maximum. The preview is only
        // expected to change after the release.
        skin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, skin.getWidth() - 1, y, 0));
        skin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, skin.getWidth() - 1, y, 0));
        waitFor(() -> shown(activity) != before);
        int pixel = shown(activity).getPixel(41, 40);
        // Pixel (41,40) lay on a white stripe. A red channel strictly between 30 and 225 shows it
        // was blended with its black neighbours.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 30 && Color.red(pixel) < 225);

        // Saving records the edit, so back now shows the leave dialog.
        activity.findViewById(R.id.img_fragment_beauty_save).performClick();
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    /** The four-colour picture in the editor, cropped at the first fixed ratio (1:1) to its middle square. */
    private EditActivity openCroppedToTheMiddleSquare() throws Exception {
        EditActivity activity = open(writePicture(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_crop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.recycler_fragment_crop_ratio)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Waiting for the crop result before returning means every later step starts from the
        // 80x80 square.
        clickAndWait(activity, R.id.img_fragment_crop_save);
        return activity;
    }

    @Test
    public void anExportThatFailsLeavesTheEditorOpenAndTheNextOneCropsTheSame() throws Exception {
        EditActivity activity = openCroppedToTheMiddleSquare();
        // At size 0 no picture can be made: the waiting dialog goes and the editor stays.
        for (int size : new int[]{0, 100}) {
            activity.findViewById(R.id.tv_activity_edit_save).performClick();
            // The save button starts CompressParamsActivity for a result. The test builds that
            // activity from the same intent, sets its size bar, taps generate, and returns its
            // result code and intent to the editor.
            Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
            CompressParamsActivity params = Robolectric.buildActivity(CompressParamsActivity.class, settings).setup().get();
            ((SeekBar) params.findViewById(R.id.sb_image_size)).setProgress(size);
            params.findViewById(R.id.bt_image_generate).performClick();
            shadowOf(activity).receiveResult(settings, shadowOf(params).getResultCode(), shadowOf(params).getResultIntent());
            // The loop waits until the latest dialog, the waiting dialog, has closed before the
            // next attempt.
            waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        }
        assertTrue(activity.isFinishing());
        // The second export opens the next activity with the written path. A width of 80 and
        // corners that are still red and yellow show it cropped the same middle square.
        Bitmap file = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("image_path"));
        assertEquals(80, file.getWidth());
        assertColor(RED, quarter(file, false, false));
        assertColor(YELLOW, quarter(file, true, true));
    }

    @Test
    public void increaseThenExportWritesTheChosenSizeAndFormatAsPreviewed() throws Exception {
        EditActivity activity = openCroppedToTheMiddleSquare();
        activity.findViewById(R.id.rl_activity_edit_rotate).performClick();
        activity.findViewById(R.id.tv_fragment_rotate_first).performClick();
        // The 90-degree preset is saved, then a horizontal flip is saved.
        clickAndWait(activity, R.id.img_fragment_rotate_save);
        activity.findViewById(R.id.rl_activity_edit_mirror).performClick();
        clickAndWait(activity, R.id.ll_fragment_mirror_horizontal);
        activity.findViewById(R.id.img_fragment_mirror_save).performClick();
        activity.findViewById(R.id.rl_activity_edit_increase).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_fragment_increase_bright)).setProgress(64);
        Bitmap preview = clickAndWait(activity, R.id.img_fragment_increase_save);
        // The middle square, turned a quarter, flipped and at half brightness; the untouched
        // saturation keeps the colours.
        assertColor(Color.rgb(128, 0, 0), quarter(preview, false, false));
        assertColor(Color.rgb(0, 128, 0), quarter(preview, true, false));
        assertColor(Color.rgb(0, 0, 128), quarter(preview, false, true));
        // The tone bar turns the hues about all three colour axes: the blue turns green. The
        // panel's picture is fitted to the view again when the view takes a new size.
        activity.findViewById(R.id.rl_activity_edit_increase).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_fragment_increase_bright)).setProgress(127);
        ((SeekBar) activity.findViewById(R.id.sb_fragment_increase_tone)).setProgress(200);
        shadowOf(Looper.getMainLooper()).idle();
        View increase = activity.findViewById(R.id.increase);
        int w = increase.getWidth(), h = increase.getHeight();
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        increase.draw(new Canvas(frame));
        // The panel is drawn at its own size, then measured and laid out at half width and drawn
        // again onto the cleared frame. The point at 3/4 of the old width lies outside the new
        // bounds, so it must be left transparent.
        increase.measure(View.MeasureSpec.makeMeasureSpec(w / 2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        increase.layout(0, 0, w / 2, h);
        frame.eraseColor(Color.TRANSPARENT);
        increase.draw(new Canvas(frame));
        assertEquals(0, Color.alpha(frame.getPixel(w * 3 / 4, h / 2)));
        preview = clickAndWait(activity, R.id.img_fragment_increase_save);
        // The bottom-left quarter, dark blue before, must now read close to (40,111,50) within the
        // colour tolerance.
        assertColor(Color.rgb(40, 111, 50), quarter(preview, false, true));

        activity.findViewById(R.id.tv_activity_edit_save).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CompressParamsActivity.class.getName(), settings.getComponent().getClassName());
        CompressParamsActivity params = Robolectric.buildActivity(CompressParamsActivity.class, settings).setup().get();
        ((SeekBar) params.findViewById(R.id.sb_image_size)).setProgress(50);
        // Size 50 on the bar halves the 80x80 square, so the pixel label reads 40X40.
        assertEquals("40X40", ((TextView) params.findViewById(R.id.tv_image_size_pixel)).getText().toString());
        params.findViewById(R.id.tv_image_format_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The format choices appear in a popup whose content view is a RecyclerView. Adapter
        // position 1 is the choice that the .jpg and image/jpeg checks below expect.
        RecyclerView formats = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        formats.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_image_compress_type).performClick();
        params.findViewById(R.id.bt_image_generate).performClick();
        assertTrue(params.isFinishing());
        // Generate has already finished the settings activity, so its result is passed back to the
        // editor by hand, as it would be when an activity returns.
        shadowOf(activity).receiveResult(settings, shadowOf(params).getResultCode(), shadowOf(params).getResultIntent());

        waitFor(activity::isFinishing);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonImageActivity.class.getName(), shown.getComponent().getClassName());
        String exported = shown.getStringExtra("image_path");
        assertTrue(exported, exported.endsWith(".jpg"));
        // Decoding with options fills in outMimeType, which checks the actual encoding of the file
        // and not only its name.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap file = BitmapFactory.decodeFile(exported, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(40, file.getWidth());
        assertEquals(40, file.getHeight());
        // The corner index maps to quarters as 0 top-left, 1 top-right, 2 bottom-left and 3
        // bottom-right. Each quarter of the file must match the preview within the colour
        // tolerance.
        for (int corner = 0; corner < 4; corner++) {
            assertColor(quarter(preview, corner % 2 == 1, corner > 1), quarter(file, corner % 2 == 1, corner > 1));
        }
        // The first row of the image history must point at the exported file and carry operate
        // type 0.
        List<ImageTable> history = new ImageDao().getAllImages();
        assertEquals(exported, history.get(0).getImagePath());
        assertEquals(0, history.get(0).getOperateType());
    }
}
