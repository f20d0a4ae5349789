// Stand-in for cardlib (com.lin.cardlib.CardLayoutManager): lays the first getShowCount() items
// out as a centred stack, the first item on top and each one under it smaller and shifted
// towards the stack direction; attaches the touch helper that swipes the top card.
package com.lin.cardlib;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.utils.ReItemTouchHelper;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    static final float SCALE_STEP = 0.1f;
    private final ReItemTouchHelper touchHelper;
    private final CardSetting setting;

    public CardLayoutManager(ReItemTouchHelper touchHelper, CardSetting setting) {
        this.touchHelper = touchHelper;
        this.setting = setting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        touchHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int show = Math.min(getItemCount(), Math.max(1, setting.getShowCount()));
        // the lowest card first, so that the top card is drawn (and touched) last
        for (int level = show - 1; level >= 0; level--) {
            View card = recycler.getViewForPosition(level);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int w = getDecoratedMeasuredWidth(card), h = getDecoratedMeasuredHeight(card);
            int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            layoutDecoratedWithMargins(card, left, top, left + w, top + h);
            place(card, level, setting.getStackDirection());
        }
    }

    /** Puts a card at a (possibly fractional) depth in the stack. */
    static void place(View card, float level, int stackDirection) {
        float scale = 1f - SCALE_STEP * level;
        card.setScaleX(scale);
        card.setScaleY(scale);
        float shiftY = card.getHeight() * SCALE_STEP * level / 2 * 1.5f, shiftX = card.getWidth() * SCALE_STEP * level / 2 * 1.5f;
        card.setTranslationX(stackDirection == ItemTouchHelper.LEFT ? -shiftX : stackDirection == ItemTouchHelper.RIGHT ? shiftX : 0);
        card.setTranslationY(stackDirection == ItemTouchHelper.UP ? -shiftY : stackDirection == ItemTouchHelper.DOWN ? shiftY : 0);
    }
}
