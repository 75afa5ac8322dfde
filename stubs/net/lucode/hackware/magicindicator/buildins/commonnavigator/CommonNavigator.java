/*
 * Stand-in for MagicIndicator's CommonNavigator, which no registry serves: a row of the adapter's
 * title views (of equal width in adjust mode) that enter and leave as the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends LinearLayout {

    private boolean adjustMode;

    public CommonNavigator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Unlike MagicIndicator, this stub never calls adapter.getIndicator, so no indicator view
     * appears under the titles.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            addView(title, adjustMode ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) getChildAt(index);
    }

    public void onPageScrolled(int position, float positionOffset) {
        int count = getChildCount();
        if (position < count && position + 1 < count && positionOffset > 0) {
            // leftToRight is always true here, whereas MagicIndicator works out the real scroll
            // direction.
            title(position).onLeave(position, count, positionOffset, true);
            title(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
    }

    public void onPageSelected(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                title(i).onEnter(i, count, 1f, true);
            } else {
                title(i).onLeave(i, count, 1f, true);
            }
        }
    }
}
