package com.brivaza.imageeditor.modules.puzzle.template.straight;

import com.brivaza.imageeditor.modules.puzzle.PuzzleLayout;

/**
 * A template of straight lines for a fixed number of images, in one of getThemeCount() themes.
 */
public abstract class NumberStraightLayout extends PuzzleLayout {

    protected int theme;

    public NumberStraightLayout(int theme) {
        this.theme = theme;
    }

    public abstract int getThemeCount();

    public int getTheme() {
        return theme;
    }
}
