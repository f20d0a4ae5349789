// Stand-in for cardlib (com.lin.cardlib.CardTouchHelperCallback): lets the top card be dragged
// in the setting's directions, turns it as it goes, raises the cards under it, and on a swipe out
// removes its item from the shared list and tells the setting's listener.
package com.lin.cardlib;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardTouchHelperCallback<T> extends ItemTouchHelper.Callback {
    private final RecyclerView recyclerView;
    private final List<T> data;
    private final CardSetting setting;

    public CardTouchHelperCallback(RecyclerView recyclerView, List<T> data, CardSetting setting) {
        this.recyclerView = recyclerView;
        this.data = data;
        this.setting = setting;
    }

    @SuppressWarnings("unchecked")
    private OnSwipeCardListener<T> listener() {
        return setting.getSwipeListener();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() != 0) return 0;
        return makeMovementFlags(0, setting.getSwipeDirection() & setting.couldSwipeOutDirection());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return setting.getSwipeThreshold();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= data.size()) return;
        T item = data.remove(position);
        viewHolder.itemView.setRotation(0);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        OnSwipeCardListener<T> l = listener();
        if (l != null) {
            l.onSwipedOut(viewHolder, item, direction);
            if (data.isEmpty()) l.onSwipedClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View card = viewHolder.itemView;
        if (card.getWidth() == 0) return;
        card.setRotation(setting.getCardRotateDegree() * dX / card.getWidth());
        float ratio = Math.min(1f, Math.max(Math.abs(dX) / (card.getWidth() * setting.getSwipeThreshold()),
                Math.abs(dY) / (card.getHeight() * setting.getSwipeThreshold())));
        // the cards under the top one rise one level as it is dragged away
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View under = recyclerView.getChildAt(i);
            int level = recyclerView.getChildAdapterPosition(under);
            if (level > 0) CardLayoutManager.place(under, level - ratio, setting.getStackDirection());
        }
        OnSwipeCardListener<T> l = listener();
        if (l != null && (dX != 0 || dY != 0)) {
            int direction = Math.abs(dX) >= Math.abs(dY) ? (dX < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT)
                    : (dY < 0 ? ItemTouchHelper.UP : ItemTouchHelper.DOWN);
            l.onSwiping(viewHolder, dX, dY, direction);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0);
    }
}
