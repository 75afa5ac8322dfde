/*
 * Covers both kinds of SplashActivity launch, chosen by the "read_protocol" preference. With the
 * preference unset, the consent panel is visible and its two links open ProtocolActivity with type
 * 1 and type 0. The go button then refuses with a toast until the checkbox is ticked, after which
 * the flag is stored and MainActivity starts. With the flag already set, the panel is gone and
 * MainActivity opens by itself after a short delay.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.brivaza.imageeditor.R;
import com.valdano.library.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchAsksForConsentBeforeGoingOn() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_activity_splash_protocol).getVisibility());

        splash.findViewById(R.id.tv_activity_splash_user_privacy).performClick();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy link passes type 1 and the protocol link passes type 0; the default -1 would
        // mean the extra was missing.
        assertEquals(1, privacy.getIntExtra("type", -1));
        splash.findViewById(R.id.tv_activity_splash_user_protocol).performClick();
        assertEquals(0, shadowOf(splash).getNextStartedActivity().getIntExtra("type", -1));

        splash.findViewById(R.id.bt_activity_splash_go).performClick();
        assertEquals("请先阅读用户使用协议和隐私协议，并勾选同意", ShadowToast.getTextOfLatestToast());
        // Null shows that nothing was started while the box was unticked.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((CheckBox) splash.findViewById(R.id.cb_activity_splash_protocol)).setChecked(true);
        splash.findViewById(R.id.bt_activity_splash_go).performClick();
        // Drains posted main-thread work before the flag and the started intent are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceHelper.getBoolean("read_protocol", false));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchesGoOnByThemselves() {
        PreferenceHelper.putBoolean("read_protocol", true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.ll_activity_splash_protocol).getVisibility());
        // Right after setup the splash has not finished, so moving on is delayed rather than done
        // during creation.
        assertFalse(splash.isFinishing());

        // Advancing the main looper clock by 200 ms runs the delayed start, so the delay must be
        // no longer than that for this test to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
