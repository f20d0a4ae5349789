/*
 * Cycles a TextView through a list of strings by posting a runnable to itself every 1000 ms. The
 * list and index are replaced by setList. Start, stop and detach all remove the pending runnable
 * first.
 */
package com.beltalia.momo.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** 轮播文字: startScroll 后每秒换成列表里的下一条, 循环, stopScroll 停下 */
class AutoScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val list = ArrayList<String>()
    private var index = 0

    private val next = object : Runnable {
        override fun run() {
            // An empty list ends the loop without posting again, so startScroll must be called
            // after new items arrive.
            if (list.isEmpty()) return
            // The index wraps around: with 3 items, 2 is followed by 0. setList does not set the
            // text, so the first tick shows item 1.
            index = (index + 1) % list.size
            text = list[index]
            postDelayed(this, 1000)
        }
    }

    fun setList(list: List<String>) {
        this.list.clear()
        this.list.addAll(list)
        index = 0
    }

    fun startScroll() {
        // Removing first keeps repeated startScroll calls from running two loops at once.
        removeCallbacks(next)
        postDelayed(next, 1000)
    }

    fun stopScroll() {
        removeCallbacks(next)
    }

    /**
     * Stopping on detach keeps the runnable from posting itself after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        stopScroll()
        super.onDetachedFromWindow()
    }
}
