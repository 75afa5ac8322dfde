/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry in list order.
 */
package com.brivaza.imageeditor.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的ViewPager的Adapter
 */
public class CommonVpAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public CommonVpAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return fragments == null?0:fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
