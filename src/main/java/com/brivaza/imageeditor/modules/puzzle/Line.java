package com.brivaza.imageeditor.modules.puzzle;

/**
 * A line of a puzzle layout that divides two of its areas, from (startX, startY) to (endX, endY).
 */
public class Line {

    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    final float startX;
    final float startY;
    final float endX;
    final float endY;

    Line(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
