/*
 * Hosts PersonCenterFragment directly in a plain FragmentActivity and reuses the shared checks in
 * PersonCenterActivityTest.checkProfile. It passes the fragment's view, a layout name, and a
 * lambda that pauses and resumes the activity so the fragment shows the login state again on
 * resume.
 */
package com.brivaza.imageeditor.ui.fragments;

import androidx.fragment.app.FragmentActivity;

import com.brivaza.imageeditor.ui.activities.PersonCenterActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    @Test
    public void showsTheLoginStateOnResumeAndItsRowsOpenTheirScreens() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PersonCenterFragment fragment = new PersonCenterFragment();
        // commitNow attaches the fragment at once, so its view exists by the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PersonCenterActivityTest.checkProfile(controller.get(), fragment.getView(), "fragment_person_center",
                () -> controller.pause().resume());
    }
}
