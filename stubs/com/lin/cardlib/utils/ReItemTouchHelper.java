// Stand-in for cardlib (com.lin.cardlib.utils.ReItemTouchHelper): the touch helper that drags
// and swipes the cards; a CardLayoutManager attaches it to its RecyclerView.
package com.lin.cardlib.utils;

import androidx.recyclerview.widget.ItemTouchHelper;

public class ReItemTouchHelper extends ItemTouchHelper {
    public ReItemTouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }
}
