package com.brivaza.imageeditor.modules.puzzle.template.slant;

import com.brivaza.imageeditor.modules.puzzle.PuzzleLayout;

/**
 * A template of slanted lines for a fixed number of images, in one of its themes. PuzzleUtils
 * offers no such template yet.
 */
public abstract class NumberSlantLayout extends PuzzleLayout {

    protected int theme;

    public NumberSlantLayout(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }
}
