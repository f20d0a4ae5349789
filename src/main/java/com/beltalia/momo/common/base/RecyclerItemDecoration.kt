/*
 * Gives every item of a RecyclerView the same pixel offsets on its four sides, fixed in the
 * constructor; sides not given stay 0, so RecyclerItemDecoration(8, 4) gives 8 px left and 4 px
 * top.
 */
package com.beltalia.momo.common.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 给每一项加上左、上、右、下的间距(像素)；只给两个数时为左、上
 */
class RecyclerItemDecoration(
    private val left: Int = 0,
    private val top: Int = 0,
    private val right: Int = 0,
    private val bottom: Int = 0
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}
