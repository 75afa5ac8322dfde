/*
 * Tests MainActivity's four bottom tabs. Each tab must show exactly one of four fragments and mark
 * all its own child views selected. After recreation there must still be exactly four fragments,
 * with home shown. Against a server started by ServerFixture, the screen must show a
 * non-cancelable UpdateDialog whose cancel button finishes the activity. assertShown is the shared
 * check run after each step. The main looper is idled after clicks and after recreation, so
 * fragment transactions commit before anything is checked.
 */
package com.brivaza.imageeditor.ui.activities;

import static com.brivaza.imageeditor.net.ServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.dialog.UpdateDialog;
import com.brivaza.imageeditor.net.ServerFixture;
import com.brivaza.imageeditor.ui.fragments.HomeFragment;
import com.brivaza.imageeditor.ui.fragments.PersonCenterFragment;
import com.brivaza.imageeditor.ui.fragments.PuzzleFragment;
import com.brivaza.imageeditor.ui.fragments.QrcodeFragment;
import com.valdano.library.util.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Passes only if the fragment manager holds exactly four fragments and only the one of class
     * shown is visible. Every child of the tabId layout must be selected, and no child of the
     * other three. A failing fragment check reports the fragment's simple name.
     */
    private static void assertShown(MainActivity main, Class<?> shown, int tabId) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Exactly four: a recreated activity that added new fragments beside restored ones would
        // fail here.
        assertEquals(4, fragments.size());
        for (Fragment fragment : fragments) {
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, !fragment.isHidden());
        }
        for (int id : new int[]{R.id.rl_activity_main_home, R.id.rl_activity_main_puzzle,
                R.id.rl_activity_main_qrcode, R.id.rl_activity_main_mine}) {
            ViewGroup tab = main.findViewById(id);
            for (int i = 0; i < tab.getChildCount(); i++) {
                assertEquals(id == tabId, tab.getChildAt(i).isSelected());
            }
        }
    }

    @Test
    public void eachTabShowsItsOwnFragmentAndHighlightsItself() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Fragment transactions are posted to the main looper; idling runs them before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, HomeFragment.class, R.id.rl_activity_main_home);

        // Each row is a one-element array paired with fragments[i]. The order puzzle, qrcode,
        // mine, home also checks returning to a tab that was already shown.
        int[][] tabs = {{R.id.rl_activity_main_puzzle}, {R.id.rl_activity_main_qrcode}, {R.id.rl_activity_main_mine}, {R.id.rl_activity_main_home}};
        Class<?>[] fragments = {PuzzleFragment.class, QrcodeFragment.class, PersonCenterFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(main, fragments[i], tabs[i][0]);
        }
    }

    @Test
    public void aRecreatedActivityShowsOnlyItsOwnFourFragmentsWithHomeSelected() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Selecting puzzle before recreate shows that the selection is not carried over: home is
        // shown again afterwards.
        controller.get().findViewById(R.id.rl_activity_main_puzzle).performClick();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(controller.get(), HomeFragment.class, R.id.rl_activity_main_home);
    }

    @Test
    public void aVersionBelowSincevsCodeGetsAForcedUpdateWhoseCancelClosesTheApp() throws Exception {
        // The server runs only in this test; the finally block stops it even when an assertion
        // fails.
        AppServer server = ServerFixture.start(folder.getRoot(), 3, 2);
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            // The dialog appears after the server replies, so the test polls for it.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            // The same startup exchange also stores the customer phone in preferences.
            assertEquals("400-800-1234", PreferenceHelper.getString("custom_phone", ""));
            UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
            // A non-cancelable dialog ignores back and outside touches, so the cancel button is
            // the only way out, and it finishes the activity.
            assertFalse(shadowOf(dialog).isCancelable());

            dialog.findViewById(R.id.bt_dialog_update_cancel).performClick();
            assertTrue(main.isFinishing());
        } finally {
            server.stop();
        }
    }
}
