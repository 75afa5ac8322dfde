/*
 * Checks that ProtocolActivity picks its title and local asset page from the type extra: 0 gives
 * the agreement, and another value gives the privacy page. The privacy asset must exist and start
 * with '<', and the return icon must finish the screen.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivaza.imageeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    /**
     * Builds the activity with only the type extra set, taken through setup so it is created,
     * started and resumed.
     */
    private ProtocolActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
    }

    @Test
    public void typeZeroShowsTheAgreementAndOtherTypesThePrivacyPage() throws Exception {
        ProtocolActivity agreement = open(0);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_activity_protocol_title)).getText().toString());
        assertEquals("file:///android_asset/user-agree.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_activity_protocol)).getLastLoadedUrl());

        ProtocolActivity privacy = open(1);
        assertEquals("隐私协议", ((TextView) privacy.findViewById(R.id.tv_activity_protocol_title)).getText().toString());
        String url = shadowOf((WebView) privacy.findViewById(R.id.web_activity_protocol)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy-agree.html", url);
        // The loaded URL alone does not show the asset exists; opening it and reading '<' as its
        // first byte does.
        try (InputStream page = privacy.getAssets().open("privacy-agree.html")) {
            assertEquals('<', page.read());
        }

        privacy.findViewById(R.id.img_activity_protocol_return).performClick();
        assertEquals(true, privacy.isFinishing());
    }
}
