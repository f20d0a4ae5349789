/*
 * Renders one seller group: a title, an optional "more" control and up to three MyRoomDisplayUnit2
 * cells for the group's children. setData stores the children in dataList, records the group's
 * type_id and binds the cells by position, so cell n matches dataList index n-1 for the tap
 * listeners set in init. A tap on a cell goes to the setOnItemOnClick callback with that child. A
 * tap on either "more" view goes to the setOnItemMoreListener callback with the stored type id.
 * Both callbacks are optional; if one is unset, its taps do nothing.
 */
package com.beltalia.momo.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.beltalia.momo.R
import com.beltalia.momo.entity.SellerChild
import com.beltalia.momo.entity.SellerList
import kotlinx.android.synthetic.main.layout_my_room_display2.view.*

class MyRoomDisplayLayout2@JvmOverloads constructor(
    val mContext: Context,
    val attrs: AttributeSet
) : LinearLayout(mContext, attrs) {
    // Children of the last SellerList bound; if the group's list is null, this stays empty.
    private var dataList:MutableList<SellerChild> = ArrayList()

    // type_id of the current group. It is empty until setData runs, or when the group has none,
    // and is passed unchanged to the "more" listener.
    private var typeId = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_my_room_display2, this)

        try {
        unit_1.setOnClickListener {
            itemOnClick?.invoke(dataList.get(0))
        }
        unit_2.setOnClickListener {
            itemOnClick?.invoke(dataList.get(1))

        }
        unit_3.setOnClickListener {
            itemOnClick?.invoke(dataList.get(2))

        }

            iv_more.setOnClickListener {
                // Reads typeId when tapped, so the id reported comes from the latest setData call.
                itemMoreListener?.invoke(typeId)
            }
            tv_more.setOnClickListener {
                itemMoreListener?.invoke(typeId)
            }

        }catch (e:Exception){
        }

    }

    fun setData(sellerList: SellerList){
        dataList.clear()
        dataList.addAll(sellerList.list ?: ArrayList())
        var todayList = sellerList.list
        tv_title.setText(sellerList.type_name)
        typeId = sellerList?.type_id ?:""
        // The whole ll_parent block is shown only when the group has at least one child; a null
        // list counts as zero.
        if ((sellerList.list?.size ?: 0) > 0) {
            ll_parent.isVisible = true
        } else {
            ll_parent.isVisible = false
        }
        // is_more must equal the string "1" exactly; null or any other value hides both "more"
        // views.
        if ("1".equals(sellerList.is_more)) {
            iv_more.isVisible = true
            tv_more.isVisible = true
        } else {
            iv_more.isVisible = false
            tv_more.isVisible = false
        }

        // All three cells are hidden before binding, so cells from an earlier, larger group do not
        // stay visible. For example, a two-child list shows unit_1 and unit_2 and leaves unit_3
        // hidden. A null list, an empty list or one with more than three entries leaves every cell
        // hidden.
        unit_1.isVisible = false
        unit_2.isVisible = false
        unit_3.isVisible = false
        when(todayList?.size){
            1->{
                setupUnit(todayList!!.get(0),unit_1)
            }
            2->{
                setupUnit(todayList!!.get(0),unit_1)
                setupUnit(todayList!!.get(1),unit_2)
            }
            3->{
                setupUnit(todayList!!.get(0),unit_1)
                setupUnit(todayList!!.get(1),unit_2)
                setupUnit(todayList!!.get(2),unit_3)
            }
            else->{

            }
        }

    }


    private fun setupUnit(seller:SellerChild,unit:MyRoomDisplayUnit2){
        unit.isVisible = true
        unit.setData(seller)
    }

    private var itemOnClick:((SellerChild)->Unit)? = null

    fun setOnItemOnClick(itemOnClick:(SellerChild)->Unit){
        this.itemOnClick = itemOnClick
    }

    private var itemMoreListener:((String)->Unit)? = null

    fun setOnItemMoreListener(itemMoreListener:(String)->Unit){
        this.itemMoreListener = itemMoreListener
    }

}
