/*
 * Runs a photo wall pager. start hands the views to a MyPagerAdapter, inflates one dot layout per
 * view into the given row, and schedules the auto-advance runnable when switchTime is positive. A
 * page-change listener set in the constructor calls select on each newly selected page. select
 * stores curIndex and gives each dot's dotId image either dotSelected or dotNormal. The runnable
 * moves one page forward, wrapping after the last, and reposts itself; start and detaching both
 * cancel it.
 */
package com.beltalia.momo.module.home.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.beltalia.base_util.view.MyPagerAdapter;

import java.util.ArrayList;

/**
 * The photo wall of a user's home page: a pager of prebuilt views with a row of dots that marks the
 * current page, switching to the next page every switchTime ms (0: only by hand).
 */
public class PhotoWallViewPager extends ViewPager {
    private int curIndex;
    private int switchTime;
    private LinearLayout dots;
    private int dotId, dotSelected, dotNormal;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages nothing moves, but the runnable still reposts itself. With
            // 3 pages, page 2 wraps to (2+1)%3 = 0.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, switchTime);
        }
    };

    public PhotoWallViewPager(Context context) {
        this(context, null);
    }

    public PhotoWallViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /** The page shown. */
    public int getCurIndex() {
        return curIndex;
    }

    /** Shows views, one dot (dotLayout, its view dotId) per view in dots. */
    public void start(Activity activity, ArrayList<View> views, int switchTime, LinearLayout dots, int dotLayout,
                      int dotId, int dotSelected, int dotNormal) {
        this.dots = dots;
        this.dotId = dotId;
        this.dotSelected = dotSelected;
        this.dotNormal = dotNormal;
        this.switchTime = switchTime;
        // Cleared first so that a repeated start leaves exactly one dot per view.
        dots.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            activity.getLayoutInflater().inflate(dotLayout, dots, true);
        }
        setAdapter(new MyPagerAdapter(activity, views));
        select(getCurrentItem());
        // Drops a pending advance from an earlier start so that only one timer runs.
        removeCallbacks(next);
        if (switchTime > 0) postDelayed(next, switchTime);
    }

    private void select(int position) {
        curIndex = position;
        // Before start there are no dots to update, but curIndex is still recorded.
        if (dots == null) return;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i).findViewById(dotId)).setImageResource(i == position ? dotSelected : dotNormal);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop once the view leaves the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
