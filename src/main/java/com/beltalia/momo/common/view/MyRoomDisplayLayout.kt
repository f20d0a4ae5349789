/*
 * Shows up to four Today entries in four fixed MyRoomDisplayUnit cells and passes a tap on a cell
 * to a caller-supplied callback along with that cell's entry. setData copies the list into
 * dataList and fills the cells in order, so cell n matches dataList index n-1, which the click
 * listeners set in init depend on. A separate "more" row opens ActivityTodayRecom directly.
 * Callers register the callback with setOnItemOnClick; until then, taps on cells do nothing.
 */
package com.beltalia.momo.common.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.beltalia.momo.R
import com.beltalia.momo.entity.Today
import com.beltalia.momo.module.chatroomlist.ActivityTodayRecom
import kotlinx.android.synthetic.main.layout_my_room_display.view.*

class MyRoomDisplayLayout@JvmOverloads constructor(
    val mContext: Context,
    val attrs: AttributeSet
) : LinearLayout(mContext, attrs) {
    // Copy of the last list passed to setData. The cell listeners read it by fixed index when
    // tapped, so a later setData call changes which entry a tap reports.
    private var dataList:MutableList<Today> = ArrayList()


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_my_room_display, this)

        ll_more.setOnClickListener {
            mContext.startActivity(Intent(mContext,ActivityTodayRecom::class.java))
        }
        unit_1.setOnClickListener {
            itemOnClick?.invoke(dataList.get(0))
        }
        unit_2.setOnClickListener {
            itemOnClick?.invoke(dataList.get(1))

        }
        unit_3.setOnClickListener {
            itemOnClick?.invoke(dataList.get(2))

        }
        unit_4.setOnClickListener {
            itemOnClick?.invoke(dataList.get(3))

        }
    }

    fun setData(todayList:List<Today>){
        dataList.clear()
        dataList.addAll(todayList)
        // For one to four entries, all cells are first hidden without giving up their space, and
        // setView then shows only the filled ones. For example, two entries leave unit_3 and
        // unit_4 invisible. An empty or longer list leaves every cell's visibility as it was.
        if (todayList.size in 1..4) listOf(unit_1, unit_2, unit_3, unit_4).forEach { it.isInvisible = true }
        when(todayList.size){
            1->{
                setView(todayList.get(0),unit_1)
            }
            2->{
                setView(todayList.get(0),unit_1)
                setView(todayList.get(1),unit_2)
            }
            3->{
                setView(todayList.get(0),unit_1)
                setView(todayList.get(1),unit_2)
                setView(todayList.get(2),unit_3)
            }
            4->{
                setView(todayList.get(0),unit_1)
                setView(todayList.get(1),unit_2)
                setView(todayList.get(2),unit_3)
                setView(todayList.get(3),unit_4)

            }
            else->{

            }
        }
    }

    private fun setView(today: Today,unit:MyRoomDisplayUnit){
        // Makes the cell visible again after setData hid it, then binds the entry to it.
        unit.isVisible = true
            unit.setData(today)
    }

    private var itemOnClick:((Today)->Unit)? = null

    fun setOnItemOnClick(itemOnClick:(Today)->Unit){
        this.itemOnClick = itemOnClick
    }

}
