/*
 * Runs HWSegBodyManager.segbody with native graphics on a 40 by 40 white picture holding a blue
 * square from 10 to 30. Checks that the blue middle stays, a background corner becomes fully
 * transparent, and the input is recycled when true is passed.
 */
package com.brivaza.imageeditor.modules.segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HWSegBodyManagerTest {

    @Test
    public void segbodyKeepsTheFigureClearsTheBackgroundAndRecyclesTheInputWhenAsked() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(10, 10, 30, 30, blue);

        // blockingFirst blocks until the first bitmap is emitted.
        Bitmap foreground = HWSegBodyManager.get().segbody(photo, true).blockingFirst();

        assertEquals(Color.BLUE, foreground.getPixel(20, 20));
        assertEquals(0, Color.alpha(foreground.getPixel(2, 2)));
        assertTrue(photo.isRecycled());
    }
}
