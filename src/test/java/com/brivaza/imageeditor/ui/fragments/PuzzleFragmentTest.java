/*
 * Tests PuzzleFragment in a plain FragmentActivity with camera and storage granted. There is one
 * template list for each image count from two to nine, and a tap on a template starts a
 * multi-select picker. The test plays the picker by calling onActivityResult with request code
 * 1001 and a ClipData built by picked. The fragment then starts PuzzleActivity with the paths, the
 * count, the template position and an is_random flag. The random button needs at least two images.
 */
package com.brivaza.imageeditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.ui.activities.PuzzleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PuzzleFragmentTest {

    /**
     * Ids of the eight template lists, ordered from the two-image list to the nine-image list.
     */
    private static final int[] LISTS = {R.id.recycler_fragment_puzzle_list_two,
            R.id.recycler_fragment_puzzle_list_three, R.id.recycler_fragment_puzzle_list_four,
            R.id.recycler_fragment_puzzle_list_five, R.id.recycler_fragment_puzzle_list_six,
            R.id.recycler_fragment_puzzle_list_seven, R.id.recycler_fragment_puzzle_list_eight,
            R.id.recycler_fragment_puzzle_list_nine};

    private PuzzleFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PuzzleFragment fragment = new PuzzleFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static Intent picked(String... paths) {
        // newRawUri takes a label and the first item, and the rest are added, so at least one path
        // is needed or paths[0] throws.
        ClipData clip = ClipData.newRawUri("", Uri.parse("file://" + paths[0]));
        for (int i = 1; i < paths.length; i++) {
            clip.addItem(new ClipData.Item(Uri.parse("file://" + paths[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    private static Intent next(PuzzleFragment fragment) {
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void aTemplateTapPicksItsCountOfImagesAndOpensThePuzzleWithThem() {
        PuzzleFragment fragment = open();
        for (int i = 0; i < LISTS.length; i++) {
            // Every list must offer at least one template.
            RecyclerView list = fragment.requireView().findViewById(LISTS[i]);
            assertTrue(list.getAdapter().getItemCount() > 0);
        }
        RecyclerView three = fragment.requireView().findViewById(R.id.recycler_fragment_puzzle_list_three);
        // Taps the template at position 2 of the three-image list; the count and position come
        // back as extras below.
        three.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent picker = next(fragment);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Three file paths for a three-image template; request code 1001 must match the code the
        // fragment gives its picker.
        fragment.onActivityResult(1001, Activity.RESULT_OK, picked("/a.png", "/b.png", "/c.png"));
        Intent puzzle = next(fragment);
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        assertFalse(puzzle.getBooleanExtra("is_random", true));
        // 3 comes from the list that was tapped and 2 from the position tapped.
        assertEquals(3, puzzle.getIntExtra("puzzleCount", 0));
        assertEquals(2, puzzle.getIntExtra("puzzlePosition", 0));
        // The paths arrive as a serializable ArrayList in pick order, with the file scheme
        // stripped.
        assertEquals(new ArrayList<>(Arrays.asList("/a.png", "/b.png", "/c.png")),
                puzzle.getSerializableExtra("paths"));
    }

    @Test
    public void randomNeedsTwoImagesAndOpensThePuzzleInRandomMode() {
        PuzzleFragment fragment = open();
        fragment.requireView().findViewById(R.id.img_fragment_puzzle_list_random).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, next(fragment).getAction());

        fragment.onActivityResult(1001, Activity.RESULT_OK, picked("/a.png"));
        // A single image is refused: nothing starts and a toast asks for more.
        assertNull(next(fragment));
        assertEquals("请选择两张或以上图片", ShadowToast.getTextOfLatestToast());

        fragment.onActivityResult(1001, Activity.RESULT_OK, picked("/a.png", "/b.png"));
        Intent puzzle = next(fragment);
        // With two images the puzzle opens with is_random true; count and position are not checked
        // in this mode.
        assertTrue(puzzle.getBooleanExtra("is_random", false));
        assertEquals(new ArrayList<>(Arrays.asList("/a.png", "/b.png")), puzzle.getSerializableExtra("paths"));
    }
}
