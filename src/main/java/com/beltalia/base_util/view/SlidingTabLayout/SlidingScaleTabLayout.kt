package com.beltalia.base_util.view.SlidingTabLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.beltalia.base_util.R

/**
 * Tab strip for a ViewPager: one title per page, read from the pager's adapter. The selected title
 * is larger, bold and coloured, with a line under it; tapping a title turns the pager to its page.
 */
class SlidingScaleTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val tabsContainer = LinearLayout(context)
    private var current = 0
    private val normalSize = resources.getDimension(R.dimen.tab_text_size_baseutil)
    private val selectedSize = resources.getDimension(R.dimen.tab_text_size_selected_baseutil)
    private val indicatorWidth = resources.getDimension(R.dimen.tab_indicator_width_baseutil)
    private val indicatorHeight = resources.getDimension(R.dimen.tab_indicator_height_baseutil)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.tab_indicator_baseutil)
    }

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(viewPager: ViewPager) {
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        tabsContainer.removeAllViews()
        val adapter = viewPager.adapter ?: return
        val padding = resources.getDimensionPixelSize(R.dimen.tab_padding_baseutil)
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener { viewPager.currentItem = i }
            tabsContainer.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        onPageSelected(viewPager.currentItem)
    }

    override fun onPageSelected(position: Int) {
        current = position
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as TextView
            val selected = i == position
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (selected) selectedSize else normalSize)
            tab.setTextColor(ContextCompat.getColor(context, if (selected) R.color.tab_text_selected_baseutil else R.color.tab_text_baseutil))
            tab.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        // Brings the selected title to the middle once the new sizes are laid out.
        post {
            tabsContainer.getChildAt(current)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
        }
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabsContainer.getChildAt(current) ?: return
        val center = tab.left + tab.width / 2f
        canvas.drawRect(center - indicatorWidth / 2, height - indicatorHeight, center + indicatorWidth / 2, height.toFloat(), indicatorPaint)
    }
}
