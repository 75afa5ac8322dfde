/*
 * Drives EditActivity's filter and mosaic tools with native graphics, reusing EditActivityTest's
 * helpers to open a picture and read what is shown. The filter tests cover the panel's thumbnails,
 * choosing GPU filters from FilterListActivity, the strength bar and cancel. They also check that
 * a thumbnail finishing after its holder was recycled stays out of the row that holder now shows.
 * The mosaic tests paint with an album picture as the cover, with eraser, undo and redo, and place
 * strokes on a letterboxed picture. The last test checks that export replays the filter, beauty
 * and strokes on the full-size picture. The helpers save bitmaps, move bars as a finger would,
 * send strokes and read pixels at fractions of the size.
 */
package com.brivaza.imageeditor.ui.activities;

import static com.brivaza.imageeditor.ui.activities.EditActivityTest.assertColor;
import static com.brivaza.imageeditor.ui.activities.EditActivityTest.clickAndWait;
import static com.brivaza.imageeditor.ui.activities.EditActivityTest.quarter;
import static com.brivaza.imageeditor.ui.activities.EditActivityTest.shown;
import static com.brivaza.imageeditor.ui.activities.EditActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.db.FilterDao;
import com.brivaza.imageeditor.db.ImageDao;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.modules.filter.FilterItemGenerator.FilterEnum;
import com.brivaza.imageeditor.modules.filter.GpuFilter;
import com.brivaza.imageeditor.modules.mosaic.DrawMosaicViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityFilterTest {
    /**
     * open and writePicture of EditActivityTest are called through this instance.
     */
    private final EditActivityTest editor = new EditActivityTest();

    /** Chooses the filter at position in the full list that "more" opens. */
    private static void chooseMore(EditActivity activity, int position) {
        activity.findViewById(R.id.rl_filter_more).performClick();
        // The more button starts FilterListActivity for a result; the test builds that activity
        // itself and hands its result back.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilterListActivity.class.getName(), intent.getComponent().getClassName());
        FilterListActivity list = Robolectric.buildActivity(FilterListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_activity_filter_list);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled to and the looper idled first.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A tap on a row finishes the list with that choice as its result.
        assertTrue(list.isFinishing());
        // Delivers the list's result intent to the editor as the system would.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    @Test
    public void filterPanelShowsThumbnailsAndTakesAGpuFilterFromTheFullList() throws Exception {
        EditActivity activity = editor.open(editor.writePicture(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The thumbnails are the placeholder asset through each filter, shown in its row.
        RecyclerView filters = activity.findViewById(R.id.recylcer_fragment_filter_list);
        ImageView thumbnail = filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_item_image_filter_preview);
        // Thumbnails arrive asynchronously, so the test waits for row 2's image.
        waitFor(() -> thumbnail.getDrawable() != null);
        // The file read here must be grey, with equal red, green and blue; its hex value is the
        // failure message.
        Bitmap black = BitmapFactory.decodeFile(new File(activity.getExternalFilesDir(""), "filters/黑白.png").getPath());
        int pixel = black.getPixel(10, 10);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));

        // A GPU filter from the full list shows on the GPU preview with its strength bar at 50,
        // also when the bar already stood there for the filter before.
        chooseMore(activity, FilterEnum.BRIGHTNESS.ordinal());
        // After BRIGHTNESS the bar already stands at 50, so choosing CONTRAST sets no new progress
        // and must still apply its own filter.
        chooseMore(activity, FilterEnum.CONTRAST.ordinal());
        GPUImageView gpuView = activity.findViewById(R.id.gpu_activity_edit);
        assertEquals(View.VISIBLE, gpuView.getVisibility());
        // The preview must hold the very GPU filter object of the CONTRAST entry.
        assertSame(((GpuFilter) FilterEnum.CONTRAST.getFilter()).getGpu(), gpuView.getFilter());
        SeekBar bar = activity.findViewById(R.id.seek_fragment_filter);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
        // contrast is a private field of GPUImageContrastFilter, read by reflection.
        Field contrast = GPUImageContrastFilter.class.getDeclaredField("contrast");
        contrast.setAccessible(true);
        assertEquals(1f, contrast.getFloat(gpuView.getFilter()), 0.001f);
        bar.setProgress(75);
        // 50 gives 1.0 and 75 gives 1.5, which fits contrast = progress / 50.
        assertEquals(1.5f, contrast.getFloat(gpuView.getFilter()), 0.001f);

        // Cancelled, the filter is forgotten: saving the panel opened again records nothing.
        activity.findViewById(R.id.img_fragment_filter_cancel).performClick();
        activity.findViewById(R.id.rl_activity_edit_filter).performClick();
        activity.findViewById(R.id.img_fragment_filter_save).performClick();
        // With nothing recorded, the editor's cancel finishes the activity at once.
        activity.findViewById(R.id.tv_activity_edit_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Binds the holder of row from anew, its thumbnail made again, and recycles it for row to
     * before that thumbnail is delivered: the holder keeps row to's thumbnail, expected.
     */
    private static void recycle(RecyclerView list, int from, int to, File thumbnail, int image, int expected) throws Exception {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        ImageView view = holder.itemView.findViewById(image);
        ImageView other = list.findViewHolderForAdapterPosition(to).itemView.findViewById(image);
        // Both thumbnails are loaded before the file is deleted, so rebinding row from has to make
        // its thumbnail anew.
        waitFor(() -> view.getDrawable() != null && other.getDrawable() != null);
        thumbnail.delete();
        // Bound as the list binds a holder it takes for a row.
        Field field = RecyclerView.class.getDeclaredField("mRecycler");
        field.setAccessible(true);
        RecyclerView.Recycler recycler = (RecyclerView.Recycler) field.get(list);
        // Binding to from starts the slow thumbnail; binding to to right after reuses the holder
        // before that thumbnail is delivered.
        recycler.bindViewToPosition(holder.itemView, from);
        recycler.bindViewToPosition(holder.itemView, to);
        // Waits until the regenerated file decodes, then 300 ms more and an idle, so any late
        // delivery has reached the view.
        waitFor(() -> BitmapFactory.decodeFile(thumbnail.getPath()) != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre must still show row to's colour; a late thumbnail for row from would have
        // replaced it.
        assertColor(expected, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aThumbnailFinishedAfterItsRowWasRecycledStaysOutOfTheRecycledRow() throws Exception {
        // BLACK is used and then, 5 ms later, ORIGIN, so the recent list holds ORIGIN first and
        // BLACK second.
        new FilterDao().saveFilterUsage(FilterEnum.BLACK);
        Thread.sleep(5);
        new FilterDao().saveFilterUsage(FilterEnum.ORIGIN);
        EditActivity activity = editor.open(editor.writePicture(), ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File black = new File(activity.getExternalFilesDir(""), "filters/黑白.png");
        File origin = new File(black.getParent(), "原始.png");
        // Waits for the ORIGIN thumbnail file; its colour at (10, 10), named yellow, is what row 0
        // must keep.
        waitFor(origin::exists);
        int yellow = BitmapFactory.decodeFile(origin.getPath()).getPixel(10, 10);
        // The recent black thumbnail is in before its file is deleted for the panel's list.
        RecyclerView recent = activity.findViewById(R.id.recycler_fragment_filter_recently);
        // Recent row 1 is BLACK, and its thumbnail must be in before recycle deletes the file.
        waitFor(() -> ((ImageView) recent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_filter_recently)).getDrawable() != null);
        // The panel's list, its recent filters (the original first) and the full list.
        recycle(activity.findViewById(R.id.recylcer_fragment_filter_list), 2, 0, black, R.id.img_item_image_filter_preview, yellow);
        recycle(recent, 1, 0, black, R.id.img_filter_recently, yellow);
        // The database outlives the test; other tests count the recent filters.
        ImageDao.database().delete("filters", "name = ?", new String[]{FilterEnum.ORIGIN.getFilterName()});
        activity.findViewById(R.id.rl_filter_more).performClick();
        FilterListActivity list = Robolectric.buildActivity(FilterListActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The full list is checked the same way, moving its row 2 holder to row 0.
        recycle(list.findViewById(R.id.recycler_activity_filter_list), 2, 0, black, R.id.img_item_filter_list, yellow);
    }

    /**
     * Writes the bitmap as a PNG in the cache directory and returns its path.
     */
    private static String save(Bitmap picture, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Moves the bar as a finger does: the panel hears the release. */
    private static void slide(EditActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // setProgress alone never calls onStopTrackingTouch, and the panel acts on the release, so
        // the test calls it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static void stroke(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        // Down, one move and up with the same time: a straight horizontal stroke at y from fromX
        // to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The pixel at x = n/d of the width, a quarter of the height down. */
    private static int pixel(Bitmap bitmap, int n, int d) {
        // For example, n 5 and d 16 on a 320 by 160 bitmap read the pixel at (100, 40).
        return bitmap.getPixel(bitmap.getWidth() * n / d, bitmap.getHeight() / 4);
    }

    /** Opens the mosaic tool with a 10dp brush and a green album picture as its cover. */
    private static DrawMosaicViewNew openMosaicWithGreenCover(EditActivity activity) throws Exception {
        // Trampoline runs the tool's IO loading on this thread during the click; the reset
        // restores the real schedulers afterwards.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            activity.findViewById(R.id.rl_activity_edit_mosaic).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        ((SeekBar) activity.findViewById(R.id.sb_fragment_mosaic)).setProgress(10);
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // Granted before the freedom tap, which must then start the album for a result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_fragment_mosaic_freedom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The album answers with the green PNG's file URI, which becomes the mosaic's cover.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(save(green, "green.png")))));
        return activity.findViewById(R.id.mosaic_fragment_mosaic);
    }

    @Test
    public void mosaicPaintsTheAlbumCoverAlongTheStrokesWithEraserUndoAndRedo() throws Exception {
        EditActivity activity = editor.open(editor.writePicture(), ImageEditController.getDefault());
        DrawMosaicViewNew mosaic = openMosaicWithGreenCover(activity);
        // A stroke across the red quarter, the right half of it erased, undone and redone.
        int w = mosaic.getWidth(), h = mosaic.getHeight();
        // The stroke runs at a quarter of the height from 1/8 to 3/8 of the width; the eraser then
        // goes from 1/4 to 10 pixels past 3/8, so its brush covers the stroke's end.
        stroke(mosaic, w / 8f, w * 3 / 8f, h / 4f);
        activity.findViewById(R.id.img_fragment_mosaic_eraser).performClick();
        stroke(mosaic, w / 4f, w * 3 / 8f + 10, h / 4f);
        activity.findViewById(R.id.tv_fragment_mosaic_back).performClick();
        // 5/16 lies between 1/4 and 3/8: green again after undoing the erase, transparent again
        // after redo.
        assertColor(Color.GREEN, pixel(mosaic.getCacheBitmap(), 5, 16));
        activity.findViewById(R.id.tv_fragment_mosaic_forward).performClick();
        assertEquals(0, Color.alpha(pixel(mosaic.getCacheBitmap(), 5, 16)));

        // In the saved result, 3/16 keeps the cover's green and 5/16, erased, shows the picture's
        // red, while the two quarters checked keep their colours.
        Bitmap painted = clickAndWait(activity, R.id.img_fragment_mosaic_save);
        assertColor(Color.GREEN, pixel(painted, 3, 16));
        assertColor(Color.RED, pixel(painted, 5, 16));
        assertColor(Color.BLUE, quarter(painted, true, false));
        assertColor(Color.GREEN, quarter(painted, false, true));
    }
    @Test
    public void mosaicStrokesOnALetterboxedPictureAreSavedWhereTheyWereDrawn() throws Exception {
        // Built outside any activity and laid out by hand at 200 by 200.
        DrawMosaicViewNew mosaic = new DrawMosaicViewNew(RuntimeEnvironment.getApplication());
        mosaic.setMosaicBackgroundResource(BitmapFactory.decodeFile(editor.writePicture()));
        Bitmap black = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        mosaic.setMosaicResource(black);
        mosaic.setMosaicBrushWidth(10);
        mosaic.setOnStateChangeListener((canBack, canForward) -> { });
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        mosaic.measure(exactly, exactly);
        mosaic.layout(0, 0, 200, 200);
        // The picture shows 200x100 from y 50, so y 140 is 72 down the picture.
        stroke(mosaic, 10, 190, 140);
        // 72 is (140 - 50) x 0.8, since the picture is 0.8 times its shown size; row 72 holds the
        // black stroke, row 56 is past the brush and keeps the picture's green, and the cache
        // bitmap is opaque where the stroke passed.
        assertColor(Color.BLACK, mosaic.getMosaicBitmap().getPixel(40, 72));
        assertColor(Color.GREEN, mosaic.getMosaicBitmap().getPixel(40, 56));
        assertEquals(255, Color.alpha(mosaic.getCacheBitmap().getPixel(40, 72)));
    }

    @Test
    public void exportReplaysTheFilterTheBeautyAndTheStrokesOnTheFullPicture() throws Exception {
        Bitmap quarters = BitmapFactory.decodeFile(editor.writePicture());
        // A 960 by 480 copy larger than the preview, so the export must redo every edit at full
        // size.
        EditActivity activity = editor.open(save(Bitmap.createScaledBitmap(quarters, 960, 480, false), "big.png"),
                ImageEditController.getDefault());
        activity.findViewById(R.id.rl_activity_edit_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap before = shown(activity);
        ((RecyclerView) activity.findViewById(R.id.recylcer_fragment_filter_list)).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> shown(activity) != before);
        activity.findViewById(R.id.img_fragment_filter_save).performClick();
        activity.findViewById(R.id.rl_activity_edit_beauty).performClick();
        Bitmap filtered = shown(activity);
        // White is slid to 100; a dialog shows while the effect is made, then the shown bitmap
        // changes.
        slide(activity, R.id.sb_fragment_beauty_white, 100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shown(activity) != filtered);
        activity.findViewById(R.id.img_fragment_beauty_save).performClick();
        DrawMosaicViewNew mosaic = openMosaicWithGreenCover(activity);
        stroke(mosaic, mosaic.getWidth() / 8f, mosaic.getWidth() * 3 / 8f, mosaic.getHeight() / 4f);
        Bitmap preview = clickAndWait(activity, R.id.img_fragment_mosaic_save);
        // The preview is narrower than 960, so the checks below show the strokes were scaled onto
        // the full picture.
        assertTrue(preview.getWidth() < 960);

        activity.findViewById(R.id.tv_activity_edit_save).performClick();
        // Save opens CompressParamsActivity for a result; the test builds it, taps generate and
        // returns its result code and intent.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        CompressParamsActivity params = Robolectric.buildActivity(CompressParamsActivity.class, settings).setup().get();
        params.findViewById(R.id.bt_image_generate).performClick();
        shadowOf(activity).receiveResult(settings, shadowOf(params).getResultCode(), shadowOf(params).getResultIntent());
        // The export finishes the editor and starts the next screen with the written file's path.
        waitFor(activity::isFinishing);
        Bitmap file = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("image_path"));
        assertEquals(960, file.getWidth());
        // Black and white, whitened (blue becomes a light grey), with the green stroke in place.
        assertColor(Color.rgb(78, 78, 78), quarter(file, true, false));
        assertColor(Color.GREEN, pixel(file, 3, 16));
        // At 5/16 the file must match whatever the preview shows there.
        assertColor(pixel(preview, 5, 16), pixel(file, 5, 16));
        // Corners 0 to 3 give quarter's two flags as (false, false), (true, false), (false, true)
        // and (true, true); each must match the preview.
        for (int corner = 0; corner < 4; corner++) {
            assertColor(quarter(preview, corner % 2 == 1, corner > 1), quarter(file, corner % 2 == 1, corner > 1));
        }
    }
}
