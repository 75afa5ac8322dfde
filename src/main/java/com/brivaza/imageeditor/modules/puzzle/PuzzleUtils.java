package com.brivaza.imageeditor.modules.puzzle;

import com.brivaza.imageeditor.modules.puzzle.template.straight.NumberStraightLayout;
import com.brivaza.imageeditor.modules.puzzle.template.straight.RowStraightLayout;
import com.brivaza.imageeditor.modules.puzzle.template.straight.TwoStraightLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates for each number of images.
 */
public class PuzzleUtils {

    /**
     * Every theme of the template for pieceCount images (2 to 9), else an empty list.
     */
    public static List<PuzzleLayout> getPuzzleLayouts(int pieceCount) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        if (pieceCount < 2 || pieceCount > 9) {
            return layouts;
        }
        int themeCount = straightLayout(pieceCount, 0).getThemeCount();
        for (int theme = 0; theme < themeCount; theme++) {
            layouts.add(straightLayout(pieceCount, theme));
        }
        return layouts;
    }

    /**
     * The template of a type (0 slant, any other straight), number of images and theme. There are
     * only straight templates, so both types give the straight one.
     */
    public static PuzzleLayout getPuzzleLayout(int type, int pieceCount, int theme) {
        return straightLayout(pieceCount, theme);
    }

    private static NumberStraightLayout straightLayout(int pieceCount, int theme) {
        if (pieceCount == 2) {
            return new TwoStraightLayout(theme);
        }
        return new RowStraightLayout(pieceCount, theme);
    }
}
