package com.xinlan.imageeditlibrary.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixViewTest {

    private static void touch(MixView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private static void drag(MixView view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static MixView laidOut() {
        MixView view = new MixView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    private static Bitmap red() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        return red;
    }

    @Test
    public void stickerDragsUnlessLockedFlattensWithoutHandlesAndItsDeleteHandleRemovesIt() {
        MixView view = laidOut();
        final int[] deleted = {0};
        view.setOnItemClick(new MixView.OnItemClickListener() {
            @Override
            public void onItemSelected(StickerItem entity) {
            }

            @Override
            public void onItemDeleted() {
                deleted[0]++;
            }
        });
        view.addImageSticker(red());
        StickerItem sticker = view.getBank().get(0);
        assertEquals(200, sticker.getBodyBounds().centerX(), 0.5f);

        drag(view, 200, 200, 230, 210);
        assertEquals(230, sticker.getBodyBounds().centerX(), 0.5f);
        assertEquals(210, sticker.getBodyBounds().centerY(), 0.5f);

        sticker.setSelected(true);
        drag(view, 230, 210, 100, 100);
        assertEquals(230, sticker.getBodyBounds().centerX(), 0.5f);
        sticker.setSelected(false);

        Bitmap flat = view.getMixStickerBitmap();
        assertEquals(Color.RED, flat.getPixel(230, 210));
        float handleX = sticker.getDeleteBounds().left + 2;
        float handleY = sticker.getDeleteBounds().top + 2;
        assertEquals(0, Color.alpha(flat.getPixel((int) handleX, (int) handleY)));

        touch(view, MotionEvent.ACTION_DOWN, sticker.getDeleteBounds().centerX(), sticker.getDeleteBounds().centerY());
        assertTrue(view.getBank().isEmpty());
        assertEquals(1, deleted[0]);
    }

    @Test
    public void withoutAListenerAClickOnTheSelectedStickerAndItsDeleteHandleWork() {
        MixView view = laidOut();
        view.addImageSticker(red());
        StickerItem sticker = view.getBank().get(0);
        drag(view, 200, 200, 200, 200);
        drag(view, 200, 200, 200, 200);
        touch(view, MotionEvent.ACTION_DOWN, sticker.getDeleteBounds().centerX(), sticker.getDeleteBounds().centerY());
        assertTrue(view.getBank().isEmpty());
    }

    @Test
    public void aTapOnEmptySpaceAfterAClickReportsNoSelection() {
        MixView view = laidOut();
        final int[] selected = {0};
        view.setOnItemClick(new MixView.OnItemClickListener() {
            @Override
            public void onItemSelected(StickerItem entity) {
                selected[0]++;
            }

            @Override
            public void onItemDeleted() {
            }
        });
        view.addImageSticker(red());
        drag(view, 200, 200, 200, 200);
        drag(view, 200, 200, 200, 200);
        assertEquals(4, selected[0]);
        drag(view, 20, 20, 20, 20);
        assertEquals(4, selected[0]);
    }

    @Test
    public void anImageStickerAfterATextStickerIsBurntInOnceThroughTheMatrix() {
        MixView view = laidOut();
        TextAttributes text = new TextAttributes();
        text.setText("A");
        view.addTextSticker(text);
        view.addImageSticker(red());
        drag(view, 200, 200, 300, 300);
        StickerEditMode mode = new StickerEditMode(null);
        mode.setMixView(view);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Matrix half = new Matrix();
        half.setScale(0.5f, 0.5f);
        mode.applyToCanvas(new Canvas(image), half);
        assertEquals(Color.RED, image.getPixel(150, 150));
    }
}
