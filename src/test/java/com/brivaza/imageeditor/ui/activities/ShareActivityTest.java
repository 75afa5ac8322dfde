/*
 * Checks that ShareActivity reads the "imagePath" extra and shows it after a fixed label prefix in
 * its detail text view. This key differs from the "image_path" key that QrcodeShareActivity reads.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brivaza.imageeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsThePathOfTheSharedImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("imagePath", "/sdcard/pictures/a.png");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The path appears exactly as passed, with nothing shortened or rewritten.
        assertEquals("图片地址：/sdcard/pictures/a.png",
                ((TextView) activity.findViewById(R.id.tv_activity_share_detail)).getText().toString());
    }
}
