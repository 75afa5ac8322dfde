/*
 * Tests the puzzle template picker. Tapping a template finishes with RESULT_OK and a result intent
 * carrying the count, the position, is_random false and the caller's extras. The random icon
 * returns is_random true, and the return icon finishes with RESULT_CANCELED.
 */
package com.brivaza.imageeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PuzzleListActivityTest {

    private PuzzleListActivity open() {
        // "kept" is a marker extra; finding it in the result shows the caller's extras are carried
        // into the result intent.
        Intent intent = new Intent().putExtra("paths", "kept");
        PuzzleListActivity activity = Robolectric.buildActivity(PuzzleListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tappingATemplateReturnsItsCountAndPositionWithTheCallersExtras() {
        PuzzleListActivity activity = open();
        RecyclerView four = activity.findViewById(R.id.recycler_activity_puzzle_list_four);
        // Item 1 of the four-image list must be reported as count 4, position 1.
        four.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The default is true, so a missing extra fails this check.
        assertFalse(result.getBooleanExtra("is_random", true));
        assertEquals(4, result.getIntExtra("puzzleCount", 0));
        assertEquals(1, result.getIntExtra("puzzlePosition", 0));
        assertEquals("kept", result.getStringExtra("paths"));
    }

    @Test
    public void randomReturnsRandomAndReturnGivesNoResult() {
        PuzzleListActivity activity = open();
        activity.findViewById(R.id.img_activity_puzzle_list_random).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_random", false));

        // A fresh activity is needed because the first one already finished with a result.
        activity = open();
        activity.findViewById(R.id.img_activity_puzzle_list_return).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is also what an activity reports when no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
