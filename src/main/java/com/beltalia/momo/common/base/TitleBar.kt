/*
 * A title bar view that inflates R.layout.layout_title_bar into itself and drives three TextViews:
 * left, title and right. Every left or right text and icon setter goes through show(), which sets
 * the text, puts an optional icon on the left or right of it and makes the view visible, so
 * calling any of them reveals that side. The click setters replace the view's listener. Elevation
 * and a white background are applied only when asked for.
 */
package com.beltalia.momo.common.base

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.beltalia.momo.R

/**
 * 标题栏: 左边(返回)、中间标题、右边，左右两边可放文字和/或图标
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private val tvLeft: TextView
    private val tvTitle: TextView
    private val tvRight: TextView

    init {
        // attachToRoot true makes the inflated views children of this RelativeLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        tvLeft = findViewById(R.id.title_bar_left)
        tvTitle = findViewById(R.id.title_bar_title)
        tvRight = findViewById(R.id.title_bar_right)
    }

    val leftText: String get() = tvLeft.text.toString()

    val rightText: String get() = tvRight.text.toString()

    /**
     * 2 dp in pixels, for example 6 px at density 3.0.
     */
    fun useElevation() = ViewCompat.setElevation(this, 2 * resources.displayMetrics.density)

    /** 白底 */
    fun setBack() = setBackgroundColor(Color.WHITE)

    fun setTitleBarText(title: String?) {
        tvTitle.text = title
    }

    fun setTitleBarColor(color: Int) = tvTitle.setTextColor(color)

    fun setTitleBarRightColor(color: Int) = tvRight.setTextColor(color)

    /**
     * Shows the icon alone: empty text, icon on the left.
     */
    fun setLeftDrawable(@DrawableRes id: Int) = show(tvLeft, "", id, true)

    fun setRightDrawable(@DrawableRes id: Int) = show(tvRight, "", id, true)

    fun setLeftText(text: String) = show(tvLeft, text, 0, true)

    fun setRightText(text: String) = show(tvRight, text, 0, true)

    fun setLeftTextAndIcon(text: String, @DrawableRes iconId: Int, iconAtLeft: Boolean) = show(tvLeft, text, iconId, iconAtLeft)

    fun setRightTextAndIcon(text: String, @DrawableRes iconId: Int, iconAtLeft: Boolean) = show(tvRight, text, iconId, iconAtLeft)

    fun setLeftVisibility(visibility: Int) {
        tvLeft.visibility = visibility
    }

    fun setRightVisibility(visibility: Int) {
        tvRight.visibility = visibility
    }

    fun setTitleBarLeftClick(click: () -> Unit) = tvLeft.setOnClickListener { click() }

    fun setTitleBarRightClick(click: (View) -> Unit) = tvRight.setOnClickListener { click(it) }

    fun setTitleBarTitleClick(click: () -> Unit) = tvTitle.setOnClickListener { click() }

    private fun show(tv: TextView, text: String, @DrawableRes iconId: Int, iconAtLeft: Boolean) {
        tv.text = text
        // iconId 0 means no icon, which clears that side's drawables.
        val icon = if (iconId != 0) ContextCompat.getDrawable(context, iconId) else null
        // The icon goes on one side only; top and bottom drawables are always cleared.
        tv.setCompoundDrawablesWithIntrinsicBounds(if (iconAtLeft) icon else null, null, if (iconAtLeft) null else icon, null)
        // Always ends VISIBLE, undoing an earlier setLeftVisibility or
        // setRightVisibility(View.GONE).
        tv.visibility = View.VISIBLE
    }
}
