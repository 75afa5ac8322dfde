/*
 * Pages through fragments supplied after construction by setFragments; until then the pager has no
 * pages. The behavior flag goes straight to FragmentPagerAdapter.
 */
package com.brivaza.imageeditor.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 编辑图片的界面
 */
public class EditVpAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public EditVpAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void setFragments(List<Fragment> fragments){
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null?fragments.size():0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
