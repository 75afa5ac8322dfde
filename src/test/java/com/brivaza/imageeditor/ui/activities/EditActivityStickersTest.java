/*
 * Robolectric tests that drive the image editor through its own views and check both the sticker
 * list kept by the mix view and the pixels of the exported file. Gestures are made from synthetic
 * touch events, and recycler rows are clicked after a forced layout. Export runs the save flow
 * with a lossless PNG config and decodes the file that the next screen receives. A re-edit is
 * tested by building a second editor from the intent the first one started, then feeding that
 * editor's result back with receiveResult. Opening a picture and the pixel asserts are shared
 * helpers on an EditActivityTest instance.
 */
package com.brivaza.imageeditor.ui.activities;

import static com.brivaza.imageeditor.ui.activities.EditActivityTest.assertColor;
import static com.brivaza.imageeditor.ui.activities.EditActivityTest.shown;
import static com.brivaza.imageeditor.ui.activities.EditActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.net.ServerFixture;
import com.valdano.library.util.BitmapUtils;
import com.xinlan.imageeditlibrary.dragon.CompressConfig;
import com.xinlan.imageeditlibrary.dragon.CompressTypeBean;
import com.xinlan.imageeditlibrary.dragon.MixView;
import com.xinlan.imageeditlibrary.dragon.StickerItem;
import com.xinlan.imageeditlibrary.dragon.TextAttributes;
import com.xinlan.imageeditlibrary.editimage.view.ImageStickerItem;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import appserver.AppServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Canvas drawing and Bitmap.getPixel work on real pixels, which every
 * colour assertion here relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityStickersTest {
    /**
     * Short aliases for the two sticker colours that the assertions look for in previews and
     * exports.
     */
    private static final int CYAN = Color.CYAN, MAGENTA = Color.MAGENTA;

    /**
     * Used only for its helpers: writePicture writes the four-colour test picture and open starts
     * an editor on a path.
     */
    private final EditActivityTest editor = new EditActivityTest();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends one single-pointer event with zero down and event times straight to the view. The
     * event is recycled after dispatch, so the view must not keep a reference to it.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A drag is down, a move to the midpoint, a move to the end, then up, so move handlers see two
     * steps. For example, a drag from (100,50) to (80,50) moves through (90,50) and then (80,50).
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Adds an asset sticker through the sticker panel: 0 is cyan, 1 magenta. */
    private static MixView addAssetSticker(EditActivity activity, int position) {
        // Opens the sticker panel; idling the main looper lets the panel's list bind its rows
        // before a row is looked up.
        activity.findViewById(R.id.rl_activity_edit_texture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recylcer_fragment_texture);
        // Throws if the row at position has not been bound, because
        // findViewHolderForAdapterPosition then returns null.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_item_dialog_texture_sticker).performClick();
        // Closing the panel is what leaves the added sticker selected on the mix view for the next
        // steps.
        activity.findViewById(R.id.img_fragment_texture_cancel).performClick();
        return activity.findViewById(R.id.mix_activity_edit);
    }

    /** Opens the editor on the four-colour picture with the given tool. */
    private EditActivity openWithTool(int tool) throws Exception {
        // The editor is opened with the default tool set, so the tool id passed in must be one of
        // its buttons.
        EditActivity activity = editor.open(editor.writePicture(), ImageEditController.getDefault());
        activity.findViewById(tool).performClick();
        return activity;
    }

    /** Exports as PNG at the given size and returns the file's pixels. */
    private static Bitmap export(EditActivity activity, int width, int height) throws Exception {
        // The save button first starts a settings screen for a result. Its intent is taken here so
        // the reply below is matched to that request.
        activity.findViewById(R.id.tv_activity_edit_save).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        CompressConfig config = new CompressConfig();
        config.setWidth(width);
        config.setHeight(height);
        config.setQuality(100);
        config.setCompressType(new CompressTypeBean("PNG", Bitmap.CompressFormat.PNG, ".png"));
        // The reply carries a CompressConfig under "compress_params", at the requested size and
        // quality 100, so pixels are compared without lossy artefacts.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("compress_params", config));
        // Encoding runs off the main thread; the editor finishes only after the file is written
        // and the viewer is started with its path.
        waitFor(activity::isFinishing);
        return BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("image_path"));
    }

    /**
     * Idles first so pending adapter changes are applied, then measures and lays the list out in a
     * 1000 by 1000 box. Without this the list has no size under Robolectric and binds no rows;
     * rows beyond 1000 pixels still get no holder.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** Clicks the row at position of a recycler view, or the view with id inside it. */
    private static void clickRow(View parent, int recycler, int position, int id) {
        laidOut(parent.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /**
     * Counts pixels whose red, green and blue differences from colour add up to under 60; alpha is
     * ignored. For example, (230,10,250) against magenta (255,0,255) scores 25+10+5=40 and is
     * counted.
     */
    private static int countNear(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 60) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void textStickerTakesItsStyleAndFontIsReEditedByATapAndExported() throws Exception {
        // Opening the text tool shows the text panel inside the editor's root view, so its rows
        // are found from there.
        EditActivity activity = openWithTool(R.id.rl_activity_edit_text);
        View panel = activity.findViewById(R.id.root_activity_edit);
        ((EditText) activity.findViewById(R.id.edt_dialog_text_sticker)).setText("Hi");
        // Colour row 6 is chosen first; the picker row below is chosen after it, and the text
        // colour asserted further down is MAGENTA.
        clickRow(panel, R.id.recylcer_dialog_text_color, 6, R.id.view_item_text_sticker_color);
        activity.findViewById(R.id.tv_dialog_text_color_more).performClick();
        // The extra colour picker is a dialog, so its list is reached through the latest dialog's
        // decor view rather than the activity.
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_dialog_color_picker, 11, R.id.view_item_dialog_color_picker);
        ((SeekBar) activity.findViewById(R.id.sb_dialog_text_transparence)).setProgress(55);
        // The centre, bold and shadow buttons are toggled once each; the alignment, bold and
        // shadow values asserted below come from these clicks.
        activity.findViewById(R.id.tv_dialog_text_center).performClick();
        activity.findViewById(R.id.tv_dialog_text_bold).performClick();
        activity.findViewById(R.id.tv_dialog_text_title_shadow).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_dialog_text_shadowRadius)).setProgress(15);
        activity.findViewById(R.id.tv_dialog_text_typeface).performClick();
        // Font row 1 is opened from the typeface tab, and the sticker then holds a font named
        // CutiveMono with a loaded typeface.
        clickRow(panel, R.id.recycler_dialog_text_typeface, 1, R.id.rl_item_text_sticker_typeface);
        activity.findViewById(R.id.img_dialog_text_sticker_save).performClick();

        MixView mix = activity.findViewById(R.id.mix_activity_edit);
        // Saving the panel adds a single text sticker as the first item of the mix view's bank.
        TextStickerItem sticker = (TextStickerItem) mix.getBank().get(0);
        TextAttributes attributes = sticker.getTextAttributes();
        assertEquals("Hi", attributes.getText());
        assertEquals(MAGENTA, attributes.getTextColor());
        assertEquals(55, attributes.getTransparency());
        assertEquals(1, attributes.getAlignment());
        assertTrue(attributes.isBold());
        assertEquals(1.5f, attributes.getShadowRadius(), 0.01f);
        assertEquals("CutiveMono", attributes.getFont().name);
        assertTrue(attributes.getFont().typeface != null);

        // A tap on the text opens its tools, whose edit button reopens the text panel on it.
        activity.findViewById(R.id.img_fragment_sticker_tools_confirm).performClick();
        // The text is measured as it is drawn on screen.
        drawFrame(mix);
        RectF body = sticker.getBodyBounds();
        // A down and an up at the same point inside the body count as a tap, not a drag.
        touch(mix, MotionEvent.ACTION_DOWN, body.centerX(), body.centerY());
        touch(mix, MotionEvent.ACTION_UP, body.centerX(), body.centerY());
        activity.findViewById(R.id.tv_fragment_sticker_tools_edit).performClick();
        EditText text = activity.findViewById(R.id.edt_dialog_text_sticker);
        assertEquals("Hi", text.getText().toString());
        text.setText("HH");
        ((SeekBar) activity.findViewById(R.id.sb_dialog_text_transparence)).setProgress(0);
        activity.findViewById(R.id.img_dialog_text_sticker_save).performClick();
        // Saving a re-edited text changes the existing sticker in place: the bank still holds one
        // item.
        assertEquals(1, mix.getBank().size());
        // The TextAttributes object read before the re-edit shows the new text, so the panel
        // writes into that same object.
        assertEquals("HH", attributes.getText());
        // A new text starts centred; saved empty, it adds nothing.
        activity.findViewById(R.id.rl_activity_edit_text).performClick();
        // The centre button's label reads 居中 (centre) when a new text is opened, after the earlier
        // text was saved centred.
        assertEquals("居中", ((TextView) activity.findViewById(R.id.tv_dialog_text_center)).getText().toString());
        activity.findViewById(R.id.img_dialog_text_sticker_save).performClick();
        assertEquals(1, mix.getBank().size());

        // The 160 by 80 export has to contain more than 20 near-magenta pixels, which shows the
        // text is drawn into the file.
        assertTrue(countNear(export(activity, 160, 80), MAGENTA) > 20);
    }

    @Test
    public void imageStickerMovesTurnsLocksIsReEditedAndFlattenedIntoTheExport() throws Exception {
        EditActivity activity = editor.open(editor.writePicture(), ImageEditController.getDefault());
        // Asset 0 adds one image sticker, which is left selected, so the sticker tool bars act on
        // it.
        MixView mix = addAssetSticker(activity, 0);
        assertEquals(1, mix.getBank().size());
        ImageStickerItem sticker = (ImageStickerItem) mix.getBank().get(0);
        // A copy is taken because getBodyBounds may return a rectangle that changes as the sticker
        // moves.
        RectF body = new RectF(sticker.getBodyBounds());

        // Dragging the body moves it; dragging the handle turns and scales it, and the bars follow.
        drag(mix, body.centerX(), body.centerY(), body.centerX() - 20, body.centerY());
        // The centre moves by the drag distance, give or take one pixel.
        assertEquals(body.centerX() - 20, sticker.getBodyBounds().centerX(), 1);
        RectF handle = sticker.getRotateBounds();
        // Pulling the rotate handle 10 pixels right and down, away from the centre, both turns and
        // enlarges the sticker.
        drag(mix, handle.centerX(), handle.centerY(), handle.centerX() + 10, handle.centerY() + 10);
        assertTrue(sticker.getScale() > 1);
        SeekBar scaleBar = activity.findViewById(R.id.sb_fragment_sticker_tools_scale);
        // The scale bar shows the scale times 100, truncated; a scale of 1.13 would read 113.
        assertEquals((int) (sticker.getScale() * 100), scaleBar.getProgress());
        // The bars set the turn and the scale back.
        shadowOf(scaleBar).getOnSeekBarChangeListener().onProgressChanged(scaleBar, 100, true);
        SeekBar rotateBar = activity.findViewById(R.id.sb_fragment_sticker_tools_rotate);
        shadowOf(rotateBar).getOnSeekBarChangeListener().onProgressChanged(rotateBar, 0, true);
        // Progress 100 gives a scale of 1 and progress 0 gives a rotation of 0.
        assertEquals(1f, sticker.getScale(), 0.01f);
        assertEquals(0f, sticker.getRotation(), 0.01f);
        // Locked, it no longer moves.
        activity.findViewById(R.id.tv_fragment_sticker_tools_locking).performClick();
        float x = sticker.getBodyBounds().centerX();
        drag(mix, x, body.centerY(), x + 30, body.centerY());
        assertEquals(x, sticker.getBodyBounds().centerX(), 1);
        activity.findViewById(R.id.tv_fragment_sticker_tools_locking).performClick();

        // Re-edit: the sticker opens in an editor of type 1, gets a sticker of its own, and comes back.
        activity.findViewById(R.id.tv_fragment_sticker_tools_edit).performClick();
        Intent reEdit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Type 1 in the re-edit intent marks an editor opened on a single sticker.
        assertEquals(1, reEdit.getIntExtra("type", -1));
        EditActivity nested = Robolectric.buildActivity(EditActivity.class, reEdit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Asset 1 is added in the nested editor and scaled to 3, so it covers the whole sticker
        // picture that is saved back.
        addAssetSticker(nested, 1).getBank().get(0).setScale(3);
        nested.findViewById(R.id.tv_activity_edit_save).performClick();
        assertTrue(nested.isFinishing());
        // The nested editor's own result intent is handed to the first editor as the reply to its
        // re-edit request.
        shadowOf(activity).receiveResult(reEdit, Activity.RESULT_OK, shadowOf(nested).getResultIntent());
        // The edited picture comes back through the application store under "sticker", and the
        // sticker's bitmap is replaced with it.
        assertEquals(BaseApplication.get("sticker"), sticker.bitmap);

        Bitmap file = export(activity, 160, 80);
        // The picture is shown twice as large as the file: the sticker's centre, 20 to the left
        // of the middle, is 10 to the left in the file.
        assertColor(MAGENTA, file.getPixel(70, 40));
        // Top-left red and bottom-right yellow are corners of the four-colour picture, showing
        // that the sticker covers only the area around its centre.
        assertColor(Color.RED, file.getPixel(5, 5));
        assertColor(Color.YELLOW, file.getPixel(155, 75));

        // A photo from the album is added too; a tap on the delete handle removes a sticker.
        EditActivity second = editor.open(editor.writePicture(), ImageEditController.getDefault());
        // Storage and camera permissions are granted first; the album button is then expected to
        // start a picker for a result.
        shadowOf(second.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        second.findViewById(R.id.rl_activity_edit_texture).performClick();
        second.findViewById(R.id.tv_fragment_texture_local).performClick();
        Intent album = shadowOf(second).getNextStartedActivityForResult().intent;
        // The picker reply is a file URI to a freshly written test picture, which becomes a new
        // image sticker.
        shadowOf(second).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(editor.writePicture()))));
        MixView fresh = second.findViewById(R.id.mix_activity_edit);
        StickerItem added = fresh.getBank().get(0);
        // The added sticker keeps the picture's 160-pixel width.
        assertEquals(160, ((ImageStickerItem) added).bitmap.getWidth());
        // A down event alone on the delete handle removes the sticker; no up event is sent.
        touch(fresh, MotionEvent.ACTION_DOWN, added.getDeleteBounds().centerX(), added.getDeleteBounds().centerY());
        assertEquals(0, fresh.getBank().size());
    }

    @Test
    public void aReEditPaintedThenCancelledLeavesTheStickerDrawableAndASavedOneComesBackUnturned() throws Exception {
        EditActivity activity = editor.open(editor.writePicture(), ImageEditController.getDefault());
        MixView mix = addAssetSticker(activity, 0);
        ImageStickerItem sticker = (ImageStickerItem) mix.getBank().get(0);
        RectF handle = sticker.getRotateBounds();
        // The handle drag leaves the sticker turned and scaled, so the later check shows that a
        // saved re-edit resets both.
        drag(mix, handle.centerX(), handle.centerY(), handle.centerX() + 10, handle.centerY() + 20);

        activity.findViewById(R.id.tv_fragment_sticker_tools_edit).performClick();
        Intent reEdit = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditActivity nested = Robolectric.buildActivity(EditActivity.class, reEdit).setup().get();
        nested.findViewById(R.id.rl_activity_edit_paint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View paint = nested.findViewById(R.id.paint_fragment_edit);
        // The stroke goes across the middle of the nested paint view, from 10% to 90% of its
        // width.
        drag(paint, paint.getWidth() * 0.1f, paint.getHeight() / 2f, paint.getWidth() * 0.9f, paint.getHeight() / 2f);
        EditActivityTest.clickAndWait(nested, R.id.img_paint_options_save);
        nested.findViewById(R.id.tv_activity_edit_cancel).performClick();
        // Cancelling asks for confirmation; the positive button discards the painted change and
        // closes the nested editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nested.isFinishing());
        // After a cancelled re-edit the sticker's bitmap has not been recycled. Drawing a frame
        // below would fail on a recycled bitmap.
        assertFalse(sticker.bitmap.isRecycled());
        drawFrame(mix);

        activity.findViewById(R.id.tv_fragment_sticker_tools_edit).performClick();
        reEdit = shadowOf(activity).getNextStartedActivityForResult().intent;
        nested = Robolectric.buildActivity(EditActivity.class, reEdit).setup().get();
        // The second re-edit is saved with no changes made.
        nested.findViewById(R.id.tv_activity_edit_save).performClick();
        shadowOf(activity).receiveResult(reEdit, Activity.RESULT_OK, shadowOf(nested).getResultIntent());
        // The returned sticker comes back unturned and at scale 1, and both tool bars show those
        // values.
        assertEquals(0f, sticker.getRotation(), 0.01f);
        assertEquals(1f, sticker.getScale(), 0.01f);
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.sb_fragment_sticker_tools_rotate)).getProgress());
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.sb_fragment_sticker_tools_scale)).getProgress());
    }

    /** A frame drawn as the screen would draw it. */
    private static void drawFrame(View view) {
        // Draws the view into a throwaway ARGB bitmap of its own size, so size-dependent state is
        // worked out. The view must already have a non-zero width and height, or createBitmap
        // throws.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void paintPenArrowAndEraserWithUndoRedoAreSavedOntoThePictureAndExported() throws Exception {
        EditActivity activity = openWithTool(R.id.rl_activity_edit_paint);
        View root = activity.findViewById(R.id.root_activity_edit);
        // Pen colour row 10 and size 8; the pen line is later asserted MAGENTA.
        clickRow(root, R.id.recycler_fragment_paint_color, 10, R.id.view_item_text_sticker_color);
        ((SeekBar) activity.findViewById(R.id.sb_fragment_paint_size)).setProgress(8);
        View paint = activity.findViewById(R.id.paint_fragment_edit);
        // The 2:1 picture fills the view's width, centred; each tool's options change its height.
        float w = paint.getWidth();
        // The pen line goes across the middle of the picture, from 10% to 90% of the view width.
        drag(paint, w * 0.1f, paint.getHeight() / 2f, w * 0.9f, paint.getHeight() / 2f);
        activity.findViewById(R.id.tv_paint_options_arrow).performClick();
        clickRow(root, R.id.recycler_fragment_paint_arrow_color, 9, R.id.view_item_text_sticker_color);
        // The picture is w/2 tall and centred, so it starts at height/2 - w/4, and a quarter of
        // the way down is height/2 - w/8. For example, with w=400 and a height of 600, the picture
        // spans 200 to 400 and the arrow runs at 250.
        float quarter = paint.getHeight() / 2f - w / 8;
        drag(paint, w * 0.1f, quarter, w * 0.9f, quarter);
        // Back then forward undoes the arrow and redoes it, so the arrow is present at save.
        activity.findViewById(R.id.tv_paint_back).performClick();
        activity.findViewById(R.id.tv_paint_forward).performClick();
        activity.findViewById(R.id.tv_paint_options_eraser).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_fragment_eraser_size)).setProgress(30);
        // Idling applies the new eraser size before the erase stroke is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // The eraser goes from 5% to 30% of the width along the pen line, removing the pen's left
        // part.
        drag(paint, w * 0.05f, paint.getHeight() / 2f, w * 0.3f, paint.getHeight() / 2f);
        // clickAndWait saves the paint layer onto the picture and returns the preview shown
        // afterwards, which is checked like the file.
        Bitmap preview = EditActivityTest.clickAndWait(activity, R.id.img_paint_options_save);

        Bitmap file = export(activity, 160, 80);
        for (Bitmap bitmap : new Bitmap[]{preview, file}) {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // For a 160 by 80 bitmap, the checks read (120,40) for the pen, (80,20) for the arrow
            // and (32,38) for the erased part. The erased sample is 2 pixels above the line.
            assertColor(MAGENTA, bitmap.getPixel(bw * 3 / 4, bh / 2));
            assertColor(CYAN, bitmap.getPixel(bw / 2, bh / 4));
            // Erased: the picture shows again.
            assertColor(Color.RED, bitmap.getPixel(bw / 5, bh / 2 - 2));
        }
    }

    /** Segments the cut-out panel's picture in auto mode and waits for the result. */
    private static void segment(EditActivity activity) throws InterruptedException {
        activity.findViewById(R.id.tv_fragment_cutout_auto).performClick();
        ImageView result = activity.findViewById(R.id.img_fragment_cutout_auto);
        Drawable before = result.getDrawable();
        activity.findViewById(R.id.tv_fragment_cutout_segmentation).performClick();
        // Waits until a different Drawable object is set on the result view; the reference taken
        // before the click is the baseline.
        waitFor(() -> result.getDrawable() != before);
    }

    @Test
    public void manualRectangleCutOutKeepsTheInsideWithUndoRedoAndIsExported() throws Exception {
        EditActivity activity = openWithTool(R.id.rl_activity_edit_cutout);
        View root = activity.findViewById(R.id.root_activity_edit);
        // Outline colour row 2 in the cut-out panel.
        clickRow(root, R.id.recycler_fragment_cutout_color, 2, R.id.color_item_segementation_color);
        // An automatic result is made but not saved; it must not reach a later image.
        segment(activity);
        activity.findViewById(R.id.tv_fragment_cutout_manual).performClick();
        activity.findViewById(R.id.tv_fragment_cutout_shape_rect).performClick();
        View cutout = activity.findViewById(R.id.cutour_fragment_cutout);
        // A frame is drawn first so the cut-out view has sized its picture before the drag.
        drawFrame(cutout);
        // A rectangle over the middle half of the picture, which fills the view's width.
        float w = cutout.getWidth(), mid = cutout.getHeight() / 2f;
        // The picture is w/2 tall and centred, so this box spans x from w/4 to 3w/4 and y from
        // mid-w/8 to mid+w/8: the middle half each way. For example, w=400 gives x 100 to 300 and
        // y mid-50 to mid+50.
        drag(cutout, w / 4, mid - w / 8, w * 3 / 4, mid + w / 8);
        activity.findViewById(R.id.img_fragment_cutout_generate).performClick();
        // Back then forward undoes and redoes the generated cut, so the cut is in place when it is
        // saved.
        activity.findViewById(R.id.img_fragment_cutout_back).performClick();
        activity.findViewById(R.id.img_fragment_cutout_forward).performClick();
        drawFrame(cutout);
        activity.findViewById(R.id.img_fragment_cutout_save).performClick();
        // Opened again on the cut picture, auto mode saved without segmenting writes nothing.
        activity.findViewById(R.id.rl_activity_edit_cutout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_fragment_cutout_auto).performClick();
        activity.findViewById(R.id.img_fragment_cutout_save).performClick();
        // The shown preview is read before export so the preview and the file are both checked.
        Bitmap preview = shown(activity);

        Bitmap file = export(activity, 160, 80);
        for (Bitmap bitmap : new Bitmap[]{preview, file}) {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // In a 160 by 80 image, (20,10) lies outside the kept box and must be transparent.
            // (60,30) and (100,50) lie inside it and keep the red and yellow quarters.
            assertEquals(0, Color.alpha(bitmap.getPixel(bw / 8, bh / 8)));
            assertColor(Color.RED, bitmap.getPixel(bw * 3 / 8, bh * 3 / 8));
            assertColor(Color.YELLOW, bitmap.getPixel(bw * 5 / 8, bh * 5 / 8));
        }
    }

    @Test
    public void backgroundIsReplacedByAColourThenByAnAlbumImage() throws Exception {
        EditActivity activity = openWithTool(R.id.rl_activity_edit_replace);
        activity.findViewById(R.id.tv_fragment_back_color).performClick();
        Bitmap before = shown(activity);
        // The colour picker opened by the background-colour button is a dialog, so its list is
        // clicked through the dialog's decor view.
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_dialog_color_picker, 11, R.id.view_item_dialog_color_picker);
        // shown returns a new bitmap once the background changes, so a change of reference marks
        // the end.
        waitFor(() -> shown(activity) != before);
        // After the colour change no pixel is within 60 of red, and the filter tool is hidden.
        assertEquals(0, countNear(shown(activity), Color.RED));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_activity_edit_filter).getVisibility());

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The replace tool is opened again, and permissions were granted above so the album button
        // starts a picker.
        activity.findViewById(R.id.rl_activity_edit_replace).performClick();
        activity.findViewById(R.id.tv_fragment_back_image).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap colour = shown(activity);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(editor.writePicture()))));
        waitFor(() -> shown(activity) != colour);
        // With the album picture in place, the top-left quarter shows red and the filter tool is
        // visible again.
        assertColor(Color.RED, EditActivityTest.quarter(shown(activity), false, false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_activity_edit_filter).getVisibility());
    }

    /** The adapter position of the font row with this name, or -1. */
    private static int fontRow(View root, String name) {
        RecyclerView list = laidOut(root.findViewById(R.id.recycler_dialog_text_typeface));
        // The last adapter row is the "more" row, so it is left out of the search.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            // Only bound rows are checked; a row with no holder is skipped, as is a row whose name
            // differs.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && name.equals(((TextView) row.itemView.findViewById(R.id.tv_item_text_sticker_typeface_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void serverFontsDownloadBeforeUseAndAZipFromTheFontPageReloadsTheFonts() throws Exception {
        // The server serves files from this cache folder: fonts/ holds the font list and web.zip
        // is the page download.
        File data = new File(context.getCacheDir(), "server");
        new File(data, "fonts").mkdirs();
        try (InputStream font = context.getAssets().open("fonts/CutiveMono.ttf")) {
            // The bundled CutiveMono font is copied as Served.ttf so a real font file is served.
            Files.copy(font, new File(data, "fonts/Served.ttf").toPath());
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "web.zip")))) {
            // The zip holds the same font bytes inside a subfolder, as inner/Zipped.ttf.
            zip.putNextEntry(new ZipEntry("inner/Zipped.ttf"));
            zip.write(Files.readAllBytes(new File(data, "fonts/Served.ttf").toPath()));
        }
        AppServer server = ServerFixture.start(data, 1, 1);
        try {
            EditActivity activity = editor.open(editor.writePicture(), ImageEditController.getDefault());
            activity.findViewById(R.id.rl_activity_edit_text).performClick();
            activity.findViewById(R.id.tv_dialog_text_typeface).performClick();
            View root = activity.findViewById(R.id.root_activity_edit);
            // Waits until the server's font list is loaded and Served appears after the first row.
            ServerFixture.waitFor(() -> fontRow(root, "Served") > 0);
            File served = new File(context.getExternalFilesDir(""), "font/Served.ttf");
            // A font that is only listed is not yet in the app's font folder; it is downloaded on
            // first use.
            assertFalse(served.exists());
            // A download that fails (the file gone from the server) offers the font again.
            File gone = new File(data, "gone.ttf");
            // The file is moved away so that the download triggered by the next click fails.
            new File(data, "fonts/Served.ttf").renameTo(gone);
            clickRow(root, R.id.recycler_dialog_text_typeface, fontRow(root, "Served"), R.id.rl_item_text_sticker_typeface);
            // Drawables from getDrawable are new objects each time, so the row's background is
            // matched by ConstantState against the download icon.
            Drawable.ConstantState download = activity.getDrawable(R.drawable.icon_typeface_download).getConstantState();
            ServerFixture.waitFor(() -> laidOut(root.findViewById(R.id.recycler_dialog_text_typeface)).findViewHolderForAdapterPosition(fontRow(root, "Served"))
                    .itemView.findViewById(R.id.img_item_text_sticker_typeface_download).getBackground().getConstantState() == download);
            // With the file restored, the next click downloads the font for real.
            gone.renameTo(new File(data, "fonts/Served.ttf"));
            clickRow(root, R.id.recycler_dialog_text_typeface, fontRow(root, "Served"), R.id.rl_item_text_sticker_typeface);
            // The download has ended once its result is toasted, after the row took the font.
            ServerFixture.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
            // A third click selects the now-downloaded font for the new text.
            clickRow(root, R.id.recycler_dialog_text_typeface, fontRow(root, "Served"), R.id.rl_item_text_sticker_typeface);
            ((EditText) activity.findViewById(R.id.edt_dialog_text_sticker)).setText("Hi");
            activity.findViewById(R.id.img_dialog_text_sticker_save).performClick();
            MixView mix = activity.findViewById(R.id.mix_activity_edit);
            TextAttributes attributes = ((TextStickerItem) mix.getBank().get(0)).getTextAttributes();
            // The saved text uses the font file downloaded into the app's external font folder.
            assertEquals(served.getAbsolutePath(), attributes.getFont().filePath);
            assertTrue(attributes.getFont().typeface != null);

            // "More" opens the font page, whose zip download is unpacked into the fonts.
            activity.findViewById(R.id.rl_activity_edit_text).performClick();
            activity.findViewById(R.id.tv_dialog_text_typeface).performClick();
            RecyclerView list = activity.findViewById(R.id.recycler_dialog_text_typeface);
            // The last row is the "more" row; its button starts the font web page for a result.
            clickRow(root, R.id.recycler_dialog_text_typeface, list.getAdapter().getItemCount() - 1, R.id.tv_item_text_typeface_more);
            Intent more = shadowOf(activity).getNextStartedActivityForResult().intent;
            TypefaceWebActivity web = Robolectric.buildActivity(TypefaceWebActivity.class, more).setup().get();
            WebView page = web.findViewById(R.id.web_activity_typeface_web);
            // The page's download listener is called directly with the local server's zip URL, as
            // the WebView would call it.
            shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1:" + server.port() + "/files/web.zip", "", "", "application/zip", 0);
            // The web screen sets RESULT_OK once the zip has been fetched and unpacked.
            ServerFixture.waitFor(() -> shadowOf(web).getResultCode() == Activity.RESULT_OK);
            web.findViewById(R.id.img_activity_typeface_web_return).performClick();
            // The web screen's result is passed back to the editor, which reloads the font list.
            shadowOf(activity).receiveResult(more, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
            assertTrue(fontRow(root, "Zipped") > 0);
            assertTrue(fontRow(root, "Served") > 0);
        } finally {
            // The server is stopped in finally so a failed assertion does not leave it running.
            server.stop();
        }
    }

    @Test
    public void cutOutFirstThenNextOpensABlankCanvasHoldingTheCutOutAsASticker() throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x00020000;
        // The device is made to report OpenGL ES 2.0 through the activity manager before the
        // editor starts.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // A red square on white: the automatic cut-out keeps the square.
        Bitmap picture = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // The red square covers x 60 to 99 and y 20 to 59, a 40 by 40 block centred on (80,40) in
        // the 160 by 80 picture.
        for (int x = 60; x < 100; x++) {
            for (int y = 20; y < 60; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(context.getCacheDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Type 2 with the cut-out view ids opens the editor straight on the cut-out tool.
        Intent intent = new Intent(context, EditActivity.class).putExtra("type", 2)
                .putExtra("image_path", file.getAbsolutePath()).putExtra("ids", ImageEditController.getCutoutViews());
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The cut-out panel is added after setup, so its button is waited for rather than expected
        // at once.
        waitFor(() -> activity.findViewById(R.id.tv_fragment_cutout_segmentation) != null);
        // In this mode the save button reads 下一步 (next step).
        assertEquals("下一步", ((TextView) activity.findViewById(R.id.tv_activity_edit_save)).getText().toString());
        segment(activity);
        activity.findViewById(R.id.img_fragment_cutout_save).performClick();
        // After the cut-out is saved, next finishes this editor and starts another, not for a
        // result.
        activity.findViewById(R.id.tv_activity_edit_save).performClick();
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next editor is of type 3, and its mix view holds the cut-out as its single sticker.
        assertEquals(3, next.getIntExtra("type", -1));
        EditActivity canvas = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        waitFor(() -> shown(canvas) != null);
        MixView mix = canvas.findViewById(R.id.mix_activity_edit);
        assertEquals(1, mix.getBank().size());
        Bitmap blank = shown(canvas);
        // The temp file is written asynchronously; export waits until it exists.
        waitFor(() -> new File(BitmapUtils.TEMP_DIR + "temp.png").exists());
        // Exporting at the canvas's own size keeps pixel positions unscaled.
        Bitmap exported = export(canvas, blank.getWidth(), blank.getHeight());
        assertColor(Color.RED, exported.getPixel(exported.getWidth() / 2, exported.getHeight() / 2));
        // The top-left corner and a point left of centre by an eighth of the mix view's width are
        // both transparent, while the centre is red.
        assertEquals(0, Color.alpha(exported.getPixel(2, 2)));
        assertEquals(0, Color.alpha(exported.getPixel(exported.getWidth() / 2 - mix.getWidth() / 8, exported.getHeight() / 2)));
    }
}
