/*
 * Builds each SmartTabLayout tab by inflating the given layout and putting the title at the same
 * position into its tab_text view.
 */
package com.beltalia.momo.common.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.beltalia.momo.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

/** 分类标签: 每个标签用 layoutId 布局, 其中 tab_text 显示标题 */
class CategoryTabProvider(private val titles: List<String>, private val layoutId: Int) : SmartTabLayout.TabProvider {

    override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter?): View {
        // Not attached here because the view is returned to the tab strip; titles needs an entry
        // for every pager position, or titles[position] throws.
        val v = LayoutInflater.from(container.context).inflate(layoutId, container, false)
        v.findViewById<TextView>(R.id.tab_text).text = titles[position]
        return v
    }
}
