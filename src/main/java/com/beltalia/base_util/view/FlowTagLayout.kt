package com.beltalia.base_util.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beltalia.base_util.R
import kotlin.math.max

/**
 * Lays tags out in rows, left to right, starting a new row when the next tag does not fit.
 */
class FlowTagLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    fun interface OnItemClickListener {
        fun onItemClick(tag: String)
    }

    private val spacing = resources.getDimensionPixelSize(R.dimen.flow_tag_spacing_baseutil)

    /** One tag view per text, in order; a tap on a tag hands its text to the listener. */
    fun setFlowTagLayout(tags: List<String>, listener: OnItemClickListener) {
        removeAllViews()
        val padH = resources.getDimensionPixelSize(R.dimen.flow_tag_padding_h_baseutil)
        val padV = resources.getDimensionPixelSize(R.dimen.flow_tag_padding_v_baseutil)
        for (tag in tags) {
            val view = TextView(context)
            view.text = tag
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.flow_tag_text_size_baseutil))
            view.setTextColor(ContextCompat.getColor(context, R.color.flow_tag_text_baseutil))
            view.setBackgroundResource(R.drawable.bg_flow_tag_baseutil)
            view.setPadding(padH, padV, padH, padV)
            view.setOnClickListener { listener.onItemClick(tag) }
            addView(view)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var lineWidth = 0
        var lineHeight = 0
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            val h = child.measuredHeight
            if (lineWidth > 0 && !unbounded && lineWidth + spacing + w > maxWidth) {
                width = max(width, lineWidth)
                height += lineHeight + spacing
                lineWidth = w
                lineHeight = h
            } else {
                lineWidth += if (lineWidth > 0) spacing + w else w
                lineHeight = max(lineHeight, h)
            }
        }
        width = max(width, lineWidth)
        height += lineHeight
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = child.measuredWidth
            val h = child.measuredHeight
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight + spacing
                lineHeight = 0
            }
            child.layout(x, y, x + w, y + h)
            x += w + spacing
            lineHeight = max(lineHeight, h)
        }
    }
}
