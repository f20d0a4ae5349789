// Stand-in for cardlib (com.lin.cardlib.CardSetting): how the card stack looks and swipes.
// Directions are ItemTouchHelper flags (UP 1, DOWN 2, LEFT 4, RIGHT 8); the stack direction is
// the side on which the cards under the top one peek out.
package com.lin.cardlib;

import androidx.recyclerview.widget.ItemTouchHelper;

public class CardSetting {
    private OnSwipeCardListener swipeListener;

    /** Degrees the top card turns when dragged a full card width. */
    public float getCardRotateDegree() {
        return 15f;
    }

    /** Part of the card's width (height for up/down) it must be dragged to go out. */
    public float getSwipeThreshold() {
        return 0.3f;
    }

    public int getSwipeDirection() {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    public int getStackDirection() {
        return ItemTouchHelper.DOWN;
    }

    public int getShowCount() {
        return 3;
    }

    public int couldSwipeOutDirection() {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    public OnSwipeCardListener getSwipeListener() {
        return swipeListener;
    }

    public void setSwipeListener(OnSwipeCardListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
