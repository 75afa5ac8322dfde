/*
 * Tests the collage editor with real pixel drawing, using generated two-colour PNGs so each slot's
 * content can be read back by colour. Each test opens the two-image template's first theme through
 * open. The tests check saving, placeholders for missing images, switching theme, mirroring a
 * touched piece, the float-button menu toggle, and replacing a piece through the picker.
 * AsyncTasks run inline and the main looper is idled after actions, so results are ready when the
 * pixels are sampled. RxJava hooks set by the replace test are reset after every test.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.ImageTable;
import com.brivaza.imageeditor.db.ImageDao;
import com.valdano.library.util.BitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    /**
     * Colour expected wherever a slot has no image.
     */
    private static final int PLACEHOLDER = 0xFFBDBDBD;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void runTasksAtOnce() {
        // Runs every AsyncTask on the calling thread, so work the activity starts this way
        // finishes before the next test line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Removes the error handler and the trampoline io scheduler set in the replace test, so
        // they cannot leak into later tests.
        RxJavaPlugins.reset();
    }

    /** A 200x100 PNG, its left half one colour and its right half another. */
    private String image(int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(right);
        canvas.drawRect(100, 0, 200, 100, paint);
        // newFile() picks a unique name, so several images made in one test do not collide.
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens a template of two images, the first theme: one image above the other. */
    private PuzzleActivity open(String... paths) {
        // Count 2 and position 0 choose the template; passing fewer paths than the count leaves
        // slots empty, which the placeholder test relies on.
        Intent intent = new Intent().putExtra("puzzleCount", 2).putExtra("puzzlePosition", 0)
                .putExtra("paths", new ArrayList<>(Arrays.asList(paths)));
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        // Idling lets layout and posted work finish, so the views have a size before tests read
        // getWidth.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Draws the view into a bitmap of its own size; the view must already be laid out, since
     * createBitmap rejects a zero width or height.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sends only an ACTION_DOWN at (x, y) with no matching up event; the tests rely on that alone
     * to select a piece.
     */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void completeSavesTheCollageAtTheTemplatesSizeWithBothImagesInTheirAreas() throws Exception {
        // The first image is red on the left and green on the right, and the second is all blue.
        // Stacked, the top half samples red at w/4 and green at 3w/4, and the bottom half samples
        // blue.
        PuzzleActivity activity = open(image(Color.RED, Color.GREEN), image(Color.BLUE, Color.BLUE));
        View container = activity.findViewById(R.id.frame_activity_puzzle_container);
        activity.findViewById(R.id.tv_activity_puzzle_complete).performClick();
        // Runs the save and the follow-up posted by the complete click.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonImageActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("image_path");
        // The file goes under BitmapUtils.SAVE_DIR and is recorded with operate type 1, the type
        // EditHistoryActivityTest lists as the newest row.
        assertTrue(path.startsWith(BitmapUtils.SAVE_DIR));
        assertTrue(activity.isFinishing());
        List<ImageTable> rows = new ImageDao().getAllImages();
        assertEquals(path, rows.get(0).getImagePath());
        assertEquals(1, rows.get(0).getOperateType());

        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved collage has the container's pixel size, so the sample points scale with w and
        // h; with w = h = 400, the points are (100,100) red, (300,100) green and (200,300) blue.
        int w = container.getWidth();
        int h = container.getHeight();
        assertTrue(w > 0);
        assertEquals(w, saved.getWidth());
        assertEquals(h, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(w / 4, h / 4));
        assertEquals(Color.GREEN, saved.getPixel(w * 3 / 4, h / 4));
        assertEquals(Color.BLUE, saved.getPixel(w / 2, h * 3 / 4));
    }

    @Test
    public void aMissingImageGetsThePlaceholderAndAnotherThemeRelaysTheImages() throws Exception {
        PuzzleActivity activity = open(image(Color.RED, Color.RED));
        View puzzle = activity.findViewById(R.id.img_activity_puzzle);
        // Sample points use w for both coordinates, so these checks need the puzzle view to be at
        // least w tall.
        int w = puzzle.getWidth();
        Bitmap before = drawn(puzzle);
        assertEquals(Color.RED, before.getPixel(w / 4, w / 4));
        // With one path for two slots, both halves of the bottom slot show the placeholder while
        // the top shows red.
        assertEquals(PLACEHOLDER, before.getPixel(w * 3 / 4, w * 3 / 4));
        assertEquals(PLACEHOLDER, before.getPixel(w / 4, w * 3 / 4));

        RecyclerView themes = activity.findViewById(R.id.recycler_activity_puzzle);
        // After choosing theme 1, red appears in the lower left and the upper right becomes
        // placeholder, so the same image is laid out anew.
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap after = drawn(puzzle);
        assertEquals(Color.RED, after.getPixel(w / 4, w * 3 / 4));
        assertEquals(PLACEHOLDER, after.getPixel(w * 3 / 4, w / 4));
    }

    @Test
    public void aTouchedPieceIsMirroredAndTheFloatButtonTogglesTheMenu() throws Exception {
        PuzzleActivity activity = open(image(Color.RED, Color.GREEN), image(Color.BLUE, Color.BLUE));
        View puzzle = activity.findViewById(R.id.img_activity_puzzle);
        View menu = activity.findViewById(R.id.ll_activity_puzzle_piece_menu);
        int w = puzzle.getWidth();
        // (w/4, w/4) lands in the top piece, the red and green image, and the touch opens the
        // piece menu.
        touch(puzzle, w / 4f, w / 4f);
        assertEquals(View.VISIBLE, menu.getVisibility());

        activity.findViewById(R.id.img_activity_puzzle_mirror).performClick();
        Bitmap drawn = drawn(puzzle);
        // Mirroring swaps the selected top piece's halves to green on the left and red on the
        // right; the bottom blue piece is unchanged.
        assertEquals(Color.GREEN, drawn.getPixel(w / 4, w / 4));
        assertEquals(Color.RED, drawn.getPixel(w * 3 / 4, w / 4));
        assertEquals(Color.BLUE, drawn.getPixel(w / 4, w * 3 / 4));

        View floatButton = activity.findViewById(R.id.float_activity_puzzle);
        // Each float-button click flips the menu: the first hides it, the second shows it again.
        floatButton.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        floatButton.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void replaceSwapsThePickedImageIntoTheSelectedPieceAndAnEmptyPickLeavesIt() throws Exception {
        PuzzleActivity activity = open(image(Color.RED, Color.RED), image(Color.BLUE, Color.BLUE));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View puzzle = activity.findViewById(R.id.img_activity_puzzle);
        int w = puzzle.getWidth();
        // (w/2, 3w/4) selects the bottom, blue piece, the one to be replaced.
        touch(puzzle, w / 2f, w * 3 / 4f);
        activity.findViewById(R.id.img_activity_puzzle_replace).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult below matches the result to this request through its intent, so the
        // activity sees request code 188.
        assertEquals(188, picker.requestCode);
        File yellow = new File(image(Color.YELLOW, Color.YELLOW));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(yellow)));
        // The replacement image loads off the main thread. This loop polls up to 100 times, 50 ms
        // apart (about 5 s), idling the looper each time until the bottom piece turns yellow.
        for (int i = 0; i < 100 && drawn(puzzle).getPixel(w / 2, w * 3 / 4) != Color.YELLOW; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap drawn = drawn(puzzle);
        assertEquals(Color.YELLOW, drawn.getPixel(w / 2, w * 3 / 4));
        // The unselected top piece keeps its red.
        assertEquals(Color.RED, drawn.getPixel(w / 2, w / 4));

        // A picker that hands back no image leaves the piece, with no unhandled error.
        List<Throwable> unhandled = new ArrayList<>();
        // Errors that reach RxJavaPlugins are collected instead of being thrown, and io work runs
        // on the calling thread, so the empty result is fully handled within the idle() below.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity.findViewById(R.id.img_activity_puzzle_replace).performClick();
        // RESULT_OK with an intent that carries no data URI.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.YELLOW, drawn(puzzle).getPixel(w / 2, w * 3 / 4));
        // Comparing with an empty list prints any unhandled error in the failure message.
        assertEquals(new ArrayList<>(), unhandled);
    }
}
