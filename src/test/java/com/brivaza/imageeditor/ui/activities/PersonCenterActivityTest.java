/*
 * Checks the person center screen's header in the logged-out and logged-in states, and what each
 * of its eight rows launches. checkProfile is public and static and takes a view-id prefix, a host
 * activity and a resume callback. Another screen whose ids follow the same naming can therefore
 * reuse it. Ids are resolved by name through reflection on R.id. started turns each launched
 * intent into a short string for comparison.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.valdano.library.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

    /**
     * Clicks the row and takes the next started intent. An explicit intent becomes its short class
     * name plus the type extra, with -1 when absent, e.g. ".ui.activities.ProtocolActivity1". An
     * implicit one becomes its data URI, plus " in " and the package if one is set.
     */
    private static String started(Activity activity, View row) {
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() + intent.getIntExtra("type", -1)
                : intent.getDataString() + (intent.getPackage() != null ? " in " + intent.getPackage() : "");
    }

    /** The header after a resume, and what each row opens, in the order history, advice, privacy, protocol, setting, custom, login, thumb up. */
    public static void checkProfile(Activity host, View root, String prefix, Runnable resume) {
        assertEquals(View.VISIBLE, root.findViewById(id("bt_" + prefix + "_login")).getVisibility());
        assertEquals(View.GONE, root.findViewById(id("tv_" + prefix + "_name")).getVisibility());
        // Login state is written straight to preferences; the header is expected to change only
        // after resume runs.
        PreferenceHelper.putBoolean("already_login", true);
        PreferenceHelper.putString("user_id", "10001");
        resume.run();
        assertEquals(View.GONE, root.findViewById(id("bt_" + prefix + "_login")).getVisibility());
        assertEquals("用户昵称：10001", ((TextView) root.findViewById(id("tv_" + prefix + "_name"))).getText().toString());
        assertEquals("id：10001", ((TextView) root.findViewById(id("tv_" + prefix + "_id"))).getText().toString());

        // rows and opened are parallel arrays: rows[i] must launch opened[i].
        String[] rows = {"rl_" + prefix + "_history", "rl_" + prefix + "_advice", "rl_" + prefix + "_privacy", "rl_" + prefix + "_protocol",
                "rl_" + prefix + "_setting", "img_" + prefix + "_custom", "bt_" + prefix + "_login", "rl_" + prefix + "_thumbup"};
        // A -1 suffix means the intent had no type extra; the market URI has no " in " part, so
        // that intent names no package.
        String[] opened = {".ui.activities.EditHistoryActivity-1", ".ui.activities.UserFeedbackActivity-1", ".ui.activities.ProtocolActivity1",
                ".ui.activities.ProtocolActivity0", ".ui.activities.SettingActivity-1", ".ui.activities.CustomServiceActivity-1",
                ".ui.activities.LoginActivity-1", "market://details?id=com.brivaza.imageeditor"};
        for (int i = 0; i < rows.length; i++) {
            // The login button is gone by now, but performClick still runs its listener, so its
            // target is checked too.
            assertEquals(opened[i], started(host, root.findViewById(id(rows[i]))));
        }
    }

    /**
     * An unknown name fails the test with an AssertionError naming the id, instead of a reflection
     * exception.
     */
    private static int id(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name);
        }
    }

    @Test
    public void activityShowsTheLoginStateOnResumeAndItsRowsOpenTheirScreens() {
        ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        PersonCenterActivity activity = controller.get();
        // Pausing then resuming runs onResume again, so the header rereads the login preferences
        // written inside checkProfile.
        checkProfile(activity, activity.getWindow().getDecorView(), "activity_person_center", () -> controller.pause().resume());
    }
}
