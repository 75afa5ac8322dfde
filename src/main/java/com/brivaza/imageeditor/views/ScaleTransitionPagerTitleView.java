/*
 * Adds a size change to the library's colour-changing pager title. A title scales linearly from
 * minScale up to full size as it is entered, and back down as it is left.
 */
package com.brivaza.imageeditor.views;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float minScale = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With minScale 0.8, an enterPercent of 0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
        setScaleX(minScale + (1.0f-minScale)*enterPercent);
        setScaleY(minScale + (1.0f-minScale)*enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: a leavePercent of 0 keeps scale 1, and 1 gives minScale.
        setScaleX((minScale-1)*leavePercent+1);
        setScaleY((minScale-1)*leavePercent +1);
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * Only affects the next onEnter or onLeave call; the current scale is left as it is.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
