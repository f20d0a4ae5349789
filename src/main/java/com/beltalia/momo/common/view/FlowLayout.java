/*
 * Lays children out left to right in rows and starts a new row when the next child, margins
 * included, would pass the right padding edge. onMeasure and onLayout walk the children with the
 * same wrap test, so the measured height matches the rows placed later, and both skip GONE
 * children. The layout-params overrides give every child MarginLayoutParams, which both passes
 * cast to. setFlowTagLayoutNoRepeat fills the layout with styled tag TextViews.
 */
package com.beltalia.momo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltalia.momo.R;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 流式布局: 子 View 从左到右排, 一行放不下就换行; 子 View 的 margin 计入间距。
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 标签: 每个不重复的非空字符串一个小标签(先清空) */
    public void setFlowTagLayoutNoRepeat(List<String> tags) {
        // Old tags are removed first; a null list leaves the layout empty.
        removeAllViews();
        if (tags == null) return;
        // p is 6dp in pixels. At density 3 it is 18, which gives 36px side padding, 9px top and
        // bottom padding and 9px margins.
        int p = (int) (6 * getResources().getDisplayMetrics().density);
        // The LinkedHashSet drops repeated strings and keeps first-seen order, so [a, b, a] gives
        // the tags a and b.
        for (String tag : new LinkedHashSet<>(tags)) {
            if (tag == null || tag.isEmpty()) continue;
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(12);
            tv.setBackgroundResource(R.drawable.bg_flow_tag_baseutil);
            tv.setPadding(2 * p, p / 2, 2 * p, p / 2);
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(p / 2, p / 2, p / 2, p / 2);
            addView(tv, lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no row limit, and every child goes on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // maxLine is the row width available inside the horizontal padding.
        int maxLine = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // No width is counted as used, so each child may measure as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps an over-wide child on a row of its own instead of
            // leaving an empty row before it. With maxLine 300 and children 120, 120 and 120 wide,
            // the rows are 240 and 120, and the content width is 240.
            if (bounded && lineWidth > 0 && lineWidth + w > maxLine) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is never closed inside the loop, so it is added here together with the
        // padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize uses an EXACTLY size as given and caps the wanted size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // right is the inner right edge in this view's own coordinates.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same wrap rule as in onMeasure: a child at the start of a row never
            // wraps, so an over-wide child starts at the left edge.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The margins offset the child inside its slot, and x then advances by the full slot
            // width.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * These overrides turn XML attributes, addView without params and other params types into
     * MarginLayoutParams, which the casts in onMeasure and onLayout need.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
