/*
 * Drives the edit-history screen end to end under Robolectric. Two rows are saved through
 * ImageDao: one points at a real 30x20 PNG and one at a path that is never written. The test
 * checks their order, labels and dates, and that only the existing file opens a detail screen. It
 * checks that the delete icons remove rows until the empty view shows. Finally it builds the
 * detail screen from the captured intent and checks the file's path, modification time and pixel
 * size. Storage permissions are granted to the application before each test.
 */
package com.brivaza.imageeditor.ui.activities;

import static com.brivaza.imageeditor.net.ServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.db.ImageDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EditHistoryActivityTest {

    /**
     * Gives each test a fresh directory, deleted afterwards, so image files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the text of the TextView with the given id under row; used both for list rows and
     * for the detail window's decor view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstOpensExistingFilesAndDeletesRows() throws Exception {
        // The 30x20 size is what the detail screen's size line must end with at the bottom of this
        // test.
        File image = folder.newFile("puzzle.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageDao dao = new ImageDao();
        // gone.png is never created, so this row, saved first with type 0, points at a missing
        // file.
        dao.saveImage(new File(folder.getRoot(), "gone.png").getPath(), 0);
        // Gives the second save a later clock time than the first, so the newest-first order is
        // unambiguous.
        Thread.sleep(5);
        dao.saveImage(image.getPath(), 1);

        EditHistoryActivity activity = Robolectric.buildActivity(EditHistoryActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_activity_edit_history);
        // Measuring and laying the list out at 480x800 makes it bind its rows as child views, so
        // getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View newest = list.getChildAt(0);
        assertEquals("拼图", text(newest, R.id.tv_item_edit_history_type));
        // Only the first ten characters, the yyyy-MM-dd part, are compared, so the time of day in
        // the rest of the label does not matter.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(newest, R.id.tv_item_edit_history_date).substring(0, 10));
        assertEquals("图片编辑", text(list.getChildAt(1), R.id.tv_item_edit_history_type));

        // Tapping the row of the missing file shows a toast and starts no activity.
        list.getChildAt(1).performClick();
        assertEquals("图片已删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The row whose file exists starts an activity; its intent is kept and reused below to
        // build ImageDetailActivity.
        newest.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(image.getPath(), detail.getStringExtra("image_path"));

        // Each delete removes the row from the database as well as the list, so after the first
        // one the remaining row is child 0.
        newest.findViewById(R.id.img_item_edit_history_delete).performClick();
        assertEquals(1, dao.getAllImages().size());
        list.getChildAt(0).findViewById(R.id.img_item_edit_history_delete).performClick();
        assertTrue(dao.getAllImages().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_activity_edit_history_nodata).getVisibility());

        // Built from the intent the list produced, so the image_path extra reaches the detail
        // screen unchanged.
        ImageDetailActivity details = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        assertEquals(image.getPath(), text(details.getWindow().getDecorView(), R.id.tv_image_detail_locationInfo));
        // The expected time is the file's lastModified, not the time the row was saved.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(image.lastModified())),
                text(details.getWindow().getDecorView(), R.id.tv_image_detail_time));
        TextView size = details.findViewById(R.id.tv_image_detail_sizeInfo);
        // The size line is filled in later, so waitFor polls until it has text before the 30 x 20
        // ending is checked.
        waitFor(() -> size.getText().length() > 0);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("   30 x 20"));
    }
}
