/*
 * Chooses where a two-piece straight puzzle layout puts its single dividing line, based on the
 * theme passed to the parent constructor. Only themes 0 and 1 use the custom ratio; the others use
 * fixed thirds.
 */
package com.brivaza.imageeditor.modules.puzzle.template.straight;

import com.brivaza.imageeditor.modules.puzzle.Line;

/**
 * 数字布局的二条线条模板布局
 */

public class TwoStraightLayout extends NumberStraightLayout {

    /**
     * Defaults to an even split; it affects themes 0 and 1 and any theme outside 0 to 5.
     */
    private float mRatio = 0.5f;


    public TwoStraightLayout(int theme) {
        super(theme);
    }

    public TwoStraightLayout(float ratio, int theme) {
        super(theme);
        // The ratio is stored but ignored by themes 2 to 5.
        mRatio = ratio;
    }

    /**
     * Themes 0 and 1 split at mRatio, themes 2 to 5 use fixed thirds, and any other theme falls
     * back to a horizontal split at mRatio.
     */
    @Override
    public void layout() {
        switch (theme) {
            case 0:
                addLine(0, Line.Direction.HORIZONTAL, mRatio);
                break;
            case 1:
                addLine(0, Line.Direction.VERTICAL, mRatio);
                break;
            case 2:
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
                break;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 0.6666667f);
                break;
            case 4:
                addLine(0, Line.Direction.VERTICAL, 0.33333334f);
                break;
            case 5:
                addLine(0, Line.Direction.VERTICAL, 0.6666667f);
                break;
            default:
                addLine(0, Line.Direction.HORIZONTAL, mRatio);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        // Matches the six explicit cases 0 to 5 in layout.
        return 6;
    }

}
