/*
 * Tests QrcodeFragment in an AppCompatActivity with native graphics, so codes are really drawn,
 * read back as pixels and decoded. setUp makes io and single work run inline through trampoline
 * schedulers and tearDown resets them; tests that need real threads or a held write reset or swap
 * them. Helpers follow each click with a main-looper drain and read the preview bitmap as a flat
 * pixel array. The parse button's toast serves as the decoded text. The tests cover templates,
 * style, padding, size changes, input checks, saving with a database row, and album pictures for
 * the logo and background.
 */
package com.brivaza.imageeditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.ImageTable;
import com.brivaza.imageeditor.db.ImageDao;
import com.brivaza.imageeditor.ui.activities.QrcodeShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeFragmentTest {

    /**
     * The host activity; the fragment is added to its content view in setUp, and every view is
     * looked up through it.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new QrcodeFragment()).commitNow();
        // Drains posted work so the first preview exists before any test reads it.
        idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        // Each click is followed by an idle so the check after it sees the settled screen.
        view(id).performClick();
        idle();
    }

    private static void clickItem(RecyclerView list, int position) {
        // The holder at that position must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String parse() {
        click(R.id.tv_fragment_qrcode_parse);
        // The parse click decodes the current preview and reports the text, or an error, as the
        // latest toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private void submitText(String text) {
        // Selecting the message tab first lets submitText be called from any tab.
        click(R.id.rb_fragment_qrcode_msg);
        ((EditText) view(R.id.edt_fragment_default_pattern)).setText(text);
        click(R.id.bt_fragment_default_pattern);
    }

    private int[] preview() {
        // Relies on the preview ImageView holding a BitmapDrawable.
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) view(R.id.img_fragment_shape_qrcode)).getDrawable()).getBitmap();
        // Pixels are row-major, so the pixel at x, y sits at index y times width plus x; the
        // padding test uses this with a 300-wide preview.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void codesFromTwoTemplatesDecodeBackToWhatWasEntered() {
        submitText("二维码 hello 123");
        // Submitting leaves the pager on page 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) view(R.id.vp_fragment_qrcode)).getCurrentItem());
        assertEquals("二维码 hello 123", parse());

        click(R.id.rb_fragment_qrcode_msg);
        // Position 2 of the template list brings up the Wi-Fi form filled in below.
        clickItem(view(R.id.recycler_fragment_msg_qrcode_patern), 2);
        ((EditText) view(R.id.edt_fragment_wifi_pattern_name)).setText("home");
        ((EditText) view(R.id.edt_fragment_wifi_pattern_pwd)).setText("pw123");
        click(R.id.tv_fragment_wifi_pattern_protocol);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Item 1 of the protocol popup gives WPA, as the decoded text shows, and choosing it must
        // close the popup.
        clickItem((RecyclerView) popup.getContentView(), 1);
        assertFalse(popup.isShowing());
        click(R.id.bt_fragment_wifi_pattern);
        // The Wi-Fi payload lists type, password and then name.
        assertEquals("WIFI:T:WPA;P:pw123;S:home;", parse());
    }

    @Test
    public void aStyleChangeRedrawsThePreview() {
        // The default preview first; switching to oval must change its pixels yet still decode to
        // the fragment's default content.
        int[] square = preview();
        click(R.id.rb_fragment_qrcode_oval);
        assertFalse(Arrays.equals(square, preview()));
        assertEquals("图片编辑", parse());
    }

    @Test
    public void theCodeKeepsClearOfThePadding() {
        ((EditText) view(R.id.edt_fragment_qrcode_padding)).setText("5");
        idle();
        int[] pixels = preview();
        // No pixel in the leftmost 5 columns of any of the 300 rows may be black.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 5; x++) {
                assertNotEquals(Color.BLACK, pixels[y * 300 + x]);
            }
        }
    }

    /** The preview once the renders asked for so far have run, one after another, on their thread. */
    private int[] rendered() {
        // A completed Completable on the single scheduler runs after every render already queued
        // on that one thread, so blockingAwait returns only once they are done; the idle then
        // delivers their results to the view.
        Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();
        idle();
        return preview();
    }

    @Test
    public void aSizeTypedDigitByDigitLeavesThePreviewAtTheLastSizeAndItDecodes() {
        // The renders run on their own thread, as in the app.
        RxJavaPlugins.reset();
        ((EditText) view(R.id.edt_fragment_qrcode_padding)).setText("25");
        ((EditText) view(R.id.edt_fragment_qrcode_imagesize)).setText("600");
        // 600 by 600 pixels confirms the typed size was applied.
        assertEquals(600 * 600, rendered().length);
        click(R.id.rb_fragment_qrcode_grade_high);
        // Each keystroke sends a new size, so the sizes pass through empty, 1, 15 and 150 before
        // 1500.
        for (String typed : new String[]{"", "1", "15", "150", "1500"}) {
            ((EditText) view(R.id.edt_fragment_qrcode_imagesize)).setText(typed);
        }
        // 1500 ends up as a 1000 by 1000 preview, so the size is held to 1000, and the last
        // request decides the preview, not an earlier one.
        assertEquals(1000 * 1000, rendered().length);
        // It still decodes with high error correction and padding 25.
        assertEquals("图片编辑", parse());
    }

    @Test
    public void badInputAndAnUnreadableCodeGiveTheirToasts() {
        // Empty text gets its own toast.
        submitText("");
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        // 301 'a' characters are refused as too long.
        submitText(new String(new char[301]).replace('\0', 'a'));
        assertEquals("当前输入内容过多，请进行调整", ShadowToast.getTextOfLatestToast());
        click(R.id.rb_fragment_qrcode_msg);
        // Position 3 is the site template, whose button refuses an empty field.
        clickItem(view(R.id.recycler_fragment_msg_qrcode_patern), 3);
        click(R.id.bt_fragment_site_pattern);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Confirming logo text with nothing typed is refused too.
        click(R.id.tv_fragment_qrcode_logo_text_confirm);
        assertEquals("请输入logo文字", ShadowToast.getTextOfLatestToast());

        // a white code on the white background
        click(R.id.rl_qrcode_color_precolor);
        // The palette lives in the dialog that the colour row opened.
        RecyclerView palette = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_color_picker);
        idle();
        palette.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.view_item_dialog_color_picker).performClick();
        idle();
        // A code that cannot be read gives its own toast instead of decoded text.
        assertEquals("请调整二维码以方便识别", parse());
    }

    @Test
    public void saveWritesThePngRecordsItAndOpensTheShareScreenWhileTheTabKeepsWorking() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before saving, since the save writes a file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        submitText("saved code");
        // The click returns before the file is written; the share screen opens once it is.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        click(R.id.tv_fragment_qrcode_certain);
        // Nothing starts while the write is held in the TestScheduler.
        assertNull(shadowOf(app).getNextStartedActivity());
        io.triggerActions();
        idle();
        // Puts inline io back so the later submitText renders synchronously.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(QrcodeShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("image_path");
        // The file must exist and be non-empty; a missing file would report length 0.
        assertTrue(path.endsWith(".png") && new File(path).length() > 0);
        // The save is also recorded through ImageDao, with the new path in the first row.
        ImageTable row = new ImageDao().getAllImages().get(0);
        assertEquals(path, row.getImagePath());
        // The saved QR code is recorded with operate type 2.
        assertEquals(2, row.getOperateType());

        submitText("after saving");
        // The tab still makes and decodes codes after a save.
        assertEquals("after saving", parse());
    }

    /** Picks a one-colour picture from the album, as a file the media store holds no row for. */
    private void pickFromAlbum(int button, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // The colour in the name keeps the red and blue files apart.
        File file = new File(activity.getCacheDir(), "album" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(button);
        // The button starts an album picker for result; the test answers it with the file URI as
        // if it had been picked.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private static boolean shows(int[] pixels, int color) {
        // True if any pixel equals the colour exactly; the one-colour pictures make exact red or
        // blue pixels appear once applied.
        return Arrays.stream(pixels).anyMatch(pixel -> pixel == color);
    }

    @Test
    public void aLogoImageAndABackgroundPictureFromTheAlbumApply() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.rb_fragment_qrcode_style);
        // Red must be absent first, so its later appearance comes from the logo.
        assertFalse(shows(preview(), Color.RED));
        pickFromAlbum(R.id.tv_fragment_qrcode_choose, Color.RED);
        assertTrue(shows(preview(), Color.RED));
        assertFalse(shows(preview(), Color.BLUE));
        // The background picture is applied after the logo; blue appears only now, since no blue
        // was shown before.
        pickFromAlbum(R.id.rl_qrcode_color_bgimage, Color.BLUE);
        assertTrue(shows(preview(), Color.BLUE));
    }
}
