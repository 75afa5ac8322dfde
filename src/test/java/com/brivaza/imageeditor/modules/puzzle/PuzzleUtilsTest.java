/*
 * Checks every puzzle template PuzzleUtils offers for 2 to 9 images, laid out in a 120 by 120
 * square. Each must have one area per image inside the bounds, areas that add up to the square,
 * and must rebuild the same areas from its theme.
 */
package com.brivaza.imageeditor.modules.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.brivaza.imageeditor.modules.puzzle.template.straight.NumberStraightLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleUtilsTest {

    @Test
    public void everyTemplateTilesItsBoundsWithOneAreaPerImageAndIsRebuiltFromItsTheme() {
        RectF bounds = new RectF(0, 0, 120, 120);
        for (int count = 2; count <= 9; count++) {
            List<PuzzleLayout> layouts = PuzzleUtils.getPuzzleLayouts(count);
            assertFalse(layouts.isEmpty());
            for (PuzzleLayout layout : layouts) {
                layout.setOuterBounds(bounds);
                assertEquals(count, layout.getAreaCount());
                float covered = 0;
                for (int i = 0; i < count; i++) {
                    RectF area = layout.getArea(i);
                    assertTrue(bounds.contains(area));
                    covered += area.width() * area.height();
                }
                // The areas must sum to 14400 within 1: a gap would lower the sum and an overlap
                // would raise it.
                assertEquals(120 * 120, covered, 1);

                // Rebuilt with getPuzzleLayout(1, count, theme); the cast holds only if every
                // template here is a NumberStraightLayout.
                PuzzleLayout rebuilt = PuzzleUtils.getPuzzleLayout(1, count,
                        ((NumberStraightLayout) layout).getTheme());
                rebuilt.setOuterBounds(bounds);
                for (int i = 0; i < count; i++) {
                    assertEquals(layout.getArea(i), rebuilt.getArea(i));
                }
            }
        }
        // A single image gets no templates.
        assertTrue(PuzzleUtils.getPuzzleLayouts(1).isEmpty());
    }
}
