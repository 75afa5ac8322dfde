package com.brivaza.imageeditor.modules.puzzle.template.straight;

import com.brivaza.imageeditor.modules.puzzle.Line;

/**
 * The templates for 3 to 9 images in rows of equal height: each theme gives the number of images
 * in each row, from the top.
 */
public class RowStraightLayout extends NumberStraightLayout {

    private static final int[][][] THEMES = {
            {{1, 1, 1}, {3}, {1, 2}, {2, 1}},
            {{2, 2}, {1, 1, 1, 1}, {4}, {1, 3}, {3, 1}},
            {{2, 3}, {3, 2}, {1, 2, 2}},
            {{2, 2, 2}, {3, 3}, {1, 2, 3}},
            {{2, 2, 3}, {3, 4}, {3, 1, 3}},
            {{4, 4}, {2, 2, 2, 2}, {3, 2, 3}},
            {{3, 3, 3}, {4, 5}, {2, 3, 4}},
    };

    private final int pieceCount;

    public RowStraightLayout(int pieceCount, int theme) {
        super(theme);
        this.pieceCount = pieceCount;
    }

    @Override
    public void layout() {
        int[] rows = THEMES[pieceCount - 3][theme];
        split(0, Line.Direction.HORIZONTAL, rows.length);
        // From the last row up, so the areas of the rows above keep their index.
        for (int row = rows.length - 1; row >= 0; row--) {
            split(row, Line.Direction.VERTICAL, rows[row]);
        }
    }

    /**
     * Splits the area at areaIndex into the given number of equal areas.
     */
    private void split(int areaIndex, Line.Direction direction, int parts) {
        for (int i = 0; i < parts - 1; i++) {
            addLine(areaIndex + i, direction, 1f / (parts - i));
        }
    }

    @Override
    public int getThemeCount() {
        return THEMES[pieceCount - 3].length;
    }
}
