/*
 * Measures a vertical list to the total height of all its items. Auto-measure is switched off so
 * onMeasure runs. Each item is then bound, measured at the inner width and recycled. The sum is
 * resolved against the parent's height spec.
 */
package com.beltalia.momo.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表, 高度量出全部条目之和(放在 ScrollView 里的 wrap_content 列表用)。
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

    public AutoLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // False makes RecyclerView call the onMeasure below instead of its built-in measuring.
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // Children get exactly the width minus horizontal padding, clamped at 0 so padding wider
        // than the list gives 0 rather than a negative size.
        int inner = View.MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), View.MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        // Every item is bound and measured, not just the visible ones, so the cost grows with the
        // item count.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(ViewGroup.getChildMeasureSpec(inner, lp.leftMargin + lp.rightMargin, lp.width),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Each measured view goes back to the recycler so layout can reuse it.
            recycler.recycleView(child);
        }
        // resolveSize keeps the sum when the height is unspecified, caps it under AT_MOST and uses
        // the given size under EXACTLY. For example, 8 dp padding top and bottom (24 px at density
        // 3.0) plus three 100 px items gives 324 px.
        setMeasuredDimension(width, View.resolveSize(height, heightSpec));
    }
}
