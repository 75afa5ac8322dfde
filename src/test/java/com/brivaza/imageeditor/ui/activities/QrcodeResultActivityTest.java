/*
 * Checks that QrcodeResultActivity shows the text from its "data" extra in the edit field. It also
 * checks that its button copies that same text to the system clipboard, confirmed by reading the
 * primary clip and by the latest toast. The sample is a Wi-Fi style payload, whose colons and
 * semicolons must come through unchanged in both places.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brivaza.imageeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrcodeResultActivityTest {

    @Test
    public void showsTheScannedTextAndCopiesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeResultActivity.class)
                .putExtra("data", "WIFI:T:WPA;P:pw;S:home;");
        QrcodeResultActivity activity = Robolectric.buildActivity(QrcodeResultActivity.class, intent).setup().get();
        assertEquals("WIFI:T:WPA;P:pw;S:home;",
                ((EditText) activity.findViewById(R.id.edt_activity_qrcode_result)).getText().toString());

        activity.findViewById(R.id.bt_activity_qrcode_result).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 0 of the primary clip holds the copied text; matching the intent extra exactly
        // shows nothing is trimmed or reformatted on the way.
        assertEquals("WIFI:T:WPA;P:pw;S:home;", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
