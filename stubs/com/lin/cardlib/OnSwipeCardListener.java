// Stand-in for cardlib (com.lin.cardlib.OnSwipeCardListener): told while the top card is dragged,
// when it is swiped out (with its item) and when the last card is gone.
package com.lin.cardlib;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeCardListener<T> {
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float dy, int direction);

    void onSwipedOut(RecyclerView.ViewHolder viewHolder, T t, int direction);

    void onSwipedClear();
}
