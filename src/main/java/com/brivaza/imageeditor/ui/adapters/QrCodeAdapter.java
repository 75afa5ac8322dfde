/*
 * Feeds a fixed list of fragments to a ViewPager, one page per entry in list order, and passes the
 * behavior flag to FragmentPagerAdapter unchanged.
 */
package com.brivaza.imageeditor.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 二维码编辑界面的ViewPage适配器
 **/
public class QrCodeAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public QrCodeAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }
}
