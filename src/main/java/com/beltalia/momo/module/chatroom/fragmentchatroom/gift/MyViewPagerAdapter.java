/*
 * Serves a fixed list of prebuilt page views to a ViewPager: instantiateItem adds the view at a
 * position to the container and returns it as the page key, destroyItem removes it, and
 * isViewFromObject matches that key by identity.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 界面适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> viewLists;

    public MyViewPagerAdapter(List<View> lists) {
        super();
        this.viewLists = lists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public int getCount() {
        return viewLists != null ? viewLists.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
