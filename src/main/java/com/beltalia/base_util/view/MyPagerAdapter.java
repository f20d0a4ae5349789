/*
 * Supplies a ViewPager with a list of already-built page Views, using each View itself as the key
 * for its page.
 */
package com.beltalia.base_util.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {

    private ArrayList<View> mListViews;
    private Activity mActivity;

    public MyPagerAdapter() {
        super();
        this.mListViews = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list change the pages.
     * PagerAdapter expects notifyDataSetChanged after such edits.
     */
    public MyPagerAdapter(Activity activity, ArrayList<View> mListViews) {
        super();
        this.mActivity = activity;
        this.mListViews = mListViews;// 参数是页卡列表
    }

    @Override
    public int getCount() {
        return mListViews.size();// 返回页卡的数量
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the stored view instead of creating a new one, so that view must not already be
        // inside another container.
        container.addView(mListViews.get(position));// 添加页卡
        return mListViews.get(position);// 返回页卡
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);// 删除页卡
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Comparing by identity works because instantiateItem returns the view itself as the key.
        return arg0 == arg1;
    }
}
