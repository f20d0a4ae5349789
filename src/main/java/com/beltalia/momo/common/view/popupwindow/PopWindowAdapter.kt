/*
 * Adapter that shows a list of strings, one item_pop_menu row per entry; each item's id is its
 * position.
 */
package com.beltalia.momo.common.view.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.beltalia.momo.R

/** 底部菜单的选项列表: 每项一行文字 */
class PopWindowAdapter(private val context: Context, private val list: List<String>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): String = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused with only its text reset; a new row is inflated only when none
        // is offered.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_pop_menu, parent, false)
        view.findViewById<TextView>(R.id.tv_item).text = list[position]
        return view
    }
}
