package com.brivaza.imageeditor.ui.activities;

import static com.brivaza.imageeditor.ui.activities.EditActivityTest.assertColor;
import static com.brivaza.imageeditor.ui.activities.EditActivityTest.shown;
import static com.brivaza.imageeditor.ui.activities.EditActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.xinlan.imageeditlibrary.dragon.CompressConfig;
import com.xinlan.imageeditlibrary.dragon.CompressTypeBean;
import com.xinlan.imageeditlibrary.dragon.MixView;
import com.xinlan.imageeditlibrary.dragon.StickerItem;
import com.xinlan.imageeditlibrary.editimage.view.ImageStickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityStickersTest {
    private static final int CYAN = Color.CYAN, MAGENTA = Color.MAGENTA;

    private final EditActivityTest editor = new EditActivityTest();

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Adds an asset sticker through the sticker panel: 0 is cyan, 1 magenta. */
    private static MixView addAssetSticker(EditActivity activity, int position) {
        activity.findViewById(R.id.rl_activity_edit_texture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recylcer_fragment_texture);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_item_dialog_texture_sticker).performClick();
        activity.findViewById(R.id.img_fragment_texture_cancel).performClick();
        return activity.findViewById(R.id.mix_activity_edit);
    }

    /** Exports as PNG at the given size and returns the file's pixels. */
    private static Bitmap export(EditActivity activity, int width, int height) throws Exception {
        activity.findViewById(R.id.tv_activity_edit_save).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        CompressConfig config = new CompressConfig();
        config.setWidth(width);
        config.setHeight(height);
        config.setQuality(100);
        config.setCompressType(new CompressTypeBean("PNG", Bitmap.CompressFormat.PNG, ".png"));
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("compress_params", config));
        waitFor(activity::isFinishing);
        return BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("image_path"));
    }

    @Test
    public void imageStickerMovesTurnsLocksIsReEditedAndFlattenedIntoTheExport() throws Exception {
        Robolectric.setupContentProvider(QrcodeShareActivityTest.MediaProvider.class, "media");
        EditActivity activity = editor.open(editor.writePicture(), ImageEditController.getDefault());
        MixView mix = addAssetSticker(activity, 0);
        assertEquals(1, mix.getBank().size());
        ImageStickerItem sticker = (ImageStickerItem) mix.getBank().get(0);
        RectF body = new RectF(sticker.getBodyBounds());

        // Dragging the body moves it; dragging the handle turns and scales it, and the bars follow.
        drag(mix, body.centerX(), body.centerY(), body.centerX() - 20, body.centerY());
        assertEquals(body.centerX() - 20, sticker.getBodyBounds().centerX(), 1);
        RectF handle = sticker.getRotateBounds();
        drag(mix, handle.centerX(), handle.centerY(), handle.centerX() + 10, handle.centerY() + 10);
        assertTrue(sticker.getScale() > 1);
        SeekBar scaleBar = activity.findViewById(R.id.sb_fragment_sticker_tools_scale);
        assertEquals((int) (sticker.getScale() * 100), scaleBar.getProgress());
        // The bars set the turn and the scale back.
        shadowOf(scaleBar).getOnSeekBarChangeListener().onProgressChanged(scaleBar, 100, true);
        SeekBar rotateBar = activity.findViewById(R.id.sb_fragment_sticker_tools_rotate);
        shadowOf(rotateBar).getOnSeekBarChangeListener().onProgressChanged(rotateBar, 0, true);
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
        assertEquals(1, reEdit.getIntExtra("type", -1));
        EditActivity nested = Robolectric.buildActivity(EditActivity.class, reEdit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        addAssetSticker(nested, 1).getBank().get(0).setScale(3);
        nested.findViewById(R.id.tv_activity_edit_save).performClick();
        assertTrue(nested.isFinishing());
        shadowOf(activity).receiveResult(reEdit, Activity.RESULT_OK, shadowOf(nested).getResultIntent());
        assertEquals(BaseApplication.get("sticker"), sticker.bitmap);

        Bitmap file = export(activity, 160, 80);
        // The picture is shown twice as large as the file: the sticker's centre, 20 to the left
        // of the middle, is 10 to the left in the file.
        assertColor(MAGENTA, file.getPixel(70, 40));
        assertColor(Color.RED, file.getPixel(5, 5));
        assertColor(Color.YELLOW, file.getPixel(155, 75));

        // A tap on the delete handle removes a sticker.
        MixView fresh = addAssetSticker(editor.open(editor.writePicture(), ImageEditController.getDefault()), 0);
        StickerItem added = fresh.getBank().get(0);
        touch(fresh, MotionEvent.ACTION_DOWN, added.getDeleteBounds().centerX(), added.getDeleteBounds().centerY());
        assertEquals(0, fresh.getBank().size());
    }
}
