/*
 * A custom-drawn vertical slider whose progress runs from 0 at the bottom to 100 at the top. Each
 * touch event turns the finger's y into a progress value, which the setter clamps and redraws. The
 * event type then decides which listener method is told. Drawing and touch share radius and
 * thumbY, so the thumb lands where the finger maps.
 */
package com.beltalia.momo.common.view.VerticalSeekBar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 竖向滑动条(0..100): 底部为 0, 拖动圆钮改变进度; 按下、拖动、松手分别通知 SlideChangeListener。
 */
class VerticalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface SlideChangeListener {
        fun onStart(slideView: VerticalSeekBar, progress: Int)
        fun onProgress(slideView: VerticalSeekBar, progress: Int)
        fun onStop(slideView: VerticalSeekBar, progress: Int)
    }

    private val max = 100
    var progress = 0
        set(value) {
            // Setting 150 stores 100 and setting -5 stores 0; every set redraws, even when the
            // value does not change.
            field = value.coerceIn(0, max)
            invalidate()
        }
    private var innerWidth = DisplayUtils.dip2px(context, 2f).toFloat()
    private var listener: SlideChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }

    /** 内部进度条的宽度(dp) */
    fun setmInnerProgressWidth(width: Int): VerticalSeekBar {
        innerWidth = DisplayUtils.dip2px(context, width.toFloat()).toFloat()
        invalidate()
        return this
    }

    fun setOnSlideChangeListener(listener: SlideChangeListener): VerticalSeekBar {
        this.listener = listener
        return this
    }

    /**
     * The thumb radius is 8dp, but at most half the view width, so the circle fits a narrow view.
     */
    private fun radius() = min(width / 2f, DisplayUtils.dip2px(context, 8f).toFloat())

    /**
     * The thumb centre moves from height - r at 0 to r at 100. With height 200, r 10 and progress
     * 50, it is 200 - 10 - 180 * 50 / 100 = 100.
     */
    private fun thumbY() = height - radius() - (height - 2 * radius()) * progress / max

    override fun onDraw(canvas: Canvas) {
        val r = radius()
        val x = width / 2f
        val y = thumbY()
        paint.strokeWidth = innerWidth
        paint.color = Color.parseColor("#DDDDDD")
        // The grey full track is drawn first, then the filled part from the thumb down to the
        // bottom end on top of it.
        canvas.drawLine(x, r, x, height - r, paint)
        paint.color = Color.parseColor("#8A5CF6")
        canvas.drawLine(x, y, x, height - r, paint)
        canvas.drawCircle(x, y, r, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val track = height - 2 * radius()
        // This is the inverse of thumbY: y 100 in that example gives (200 - 10 - 100) / 180 * 100
        // = 50, and touches past either end are clamped by the setter. A view no taller than the
        // thumb diameter keeps its progress.
        if (track > 0) progress = ((height - radius() - event.y) / track * max).roundToInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the vertical drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStart(this, progress)
            }
            MotionEvent.ACTION_MOVE -> listener?.onProgress(this, progress)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onStop(this, progress)
        }
        // Returning true for every event keeps the move and up events coming to this view.
        return true
    }
}
