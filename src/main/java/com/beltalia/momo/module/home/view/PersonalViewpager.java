/*
 * A ViewPager whose height follows the child at index getCurrentItem() instead of filling the
 * space it is offered. onMeasure first lets ViewPager measure normally. It then measures that
 * child again with the pager's own specs and replaces the measured height with the result of
 * measureHeight, keeping the width.
 */
package com.beltalia.momo.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PersonalViewpager extends ViewPager {
    public PersonalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = getChildAt(getCurrentItem());

        if (view != null) {
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int mesureHeight = measureHeight(heightMeasureSpec, view);
        setMeasuredDimension(getMeasuredWidth(), mesureHeight); }

    /**
     * The height comes from the spec mode. EXACTLY keeps the spec size, AT_MOST caps the child's
     * height at the spec size, and UNSPECIFIED uses the child's height as it is. A null child
     * counts as 0. Example: AT_MOST 800 with a 500-pixel child gives 500.
     */
    private int measureHeight(int heightMeasureSpec, View view) {
        int result = 0;
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int modeHei = MeasureSpec.getMode(heightMeasureSpec);
        if (modeHei == MeasureSpec.EXACTLY) {
            result = hSize;
        } else {
            int childHei = view != null ? view.getMeasuredHeight() : 0;
            if (modeHei == MeasureSpec.AT_MOST) {
                result = Math.min(childHei, hSize);
            } else {
                result = childHei;
            }  }
        return result;
    }

    /**
     * Measures the view with no size limit on either axis, so its measured width and height become
     * its natural size.
     */
    public void measeureView(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.getMeasuredWidth();
        view.getMeasuredHeight();
    }
}
