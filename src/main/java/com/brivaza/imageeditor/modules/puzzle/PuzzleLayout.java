package com.brivaza.imageeditor.modules.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A puzzle template: layout() splits the outer bounds with lines into one area per piece.
 */
public abstract class PuzzleLayout {

    private final RectF bounds = new RectF();
    private final List<RectF> areas = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();

    public abstract void layout();

    /**
     * Lays the template out anew within the given bounds.
     */
    public void setOuterBounds(RectF outer) {
        bounds.set(outer);
        areas.clear();
        lines.clear();
        areas.add(new RectF(outer));
        layout();
    }

    /**
     * Splits the area at areaIndex by a horizontal line at ratio of its height, or a vertical line
     * at ratio of its width. The area keeps the top (left) part; the other part becomes the area
     * right after it.
     */
    protected void addLine(int areaIndex, Line.Direction direction, float ratio) {
        RectF area = areas.get(areaIndex);
        RectF rest = new RectF(area);
        if (direction == Line.Direction.HORIZONTAL) {
            float y = area.top + area.height() * ratio;
            area.bottom = y;
            rest.top = y;
            lines.add(new Line(area.left, y, area.right, y));
        } else {
            float x = area.left + area.width() * ratio;
            area.right = x;
            rest.left = x;
            lines.add(new Line(x, area.top, x, area.bottom));
        }
        areas.add(areaIndex + 1, rest);
    }

    public int getAreaCount() {
        return areas.size();
    }

    public RectF getArea(int index) {
        return areas.get(index);
    }

    public List<Line> getLines() {
        return lines;
    }

    public RectF getOuterBounds() {
        return bounds;
    }
}
