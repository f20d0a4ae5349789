/*
 * Serves a fixed list of prebuilt fragments as pages, page i being the i-th fragment.
 */
package com.beltalia.momo.module.msg.im.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 表情面板的分页: 每页一个 FaceFragment
 */
public class FaceTitleAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FaceTitleAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the page on screen is resumed; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
