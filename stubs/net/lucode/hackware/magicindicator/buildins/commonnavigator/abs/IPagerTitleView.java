/*
 * Stand-in for MagicIndicator's IPagerTitleView, which no registry serves: a title that enters
 * (becomes selected) or leaves by the given fraction as the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
