/*
 * Checks that CustomServiceActivity shows the phone stored under custom_phone in PreferenceHelper.
 * Its phone button must open the dialer on a tel: URI of that number, and its wx button must copy
 * the number to the clipboard and toast a confirmation.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.valdano.library.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomServiceActivityTest {

    @Test
    public void showsTheStoredPhoneDialsItAndCopiesIt() {
        // Stored before the activity is built, since the text is checked right after creation.
        PreferenceHelper.putString("custom_phone", "400-800-1234");
        CustomServiceActivity activity = Robolectric.setupActivity(CustomServiceActivity.class);
        assertEquals("400-800-1234", ((TextView) activity.findViewById(R.id.tv_activity_custom_service_phone)).getText().toString());

        activity.findViewById(R.id.bt_activity_custom_service_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // The copied text is the first item of the primary clip, and it must be the stored number
        // itself.
        activity.findViewById(R.id.bt_activity_custom_service_wx).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("400-800-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经成功复制到剪切板", ShadowToast.getTextOfLatestToast());
    }
}
