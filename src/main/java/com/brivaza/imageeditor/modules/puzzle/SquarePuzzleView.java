package com.brivaza.imageeditor.modules.puzzle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PuzzleView as high as it is wide, within the room its parent gives.
 */
public class SquarePuzzleView extends PuzzleView {

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
