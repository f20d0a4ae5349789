/*
 * Binds each SellerList to one row inflated from item_home_pp and hands the whole group to that
 * row's rootView through setData. Events from the row go back to the ItemClickCallback the caller
 * supplied. A tap on a child reports that SellerChild together with its parent SellerList. The
 * row's more action reports only the group's type_id and type_name, converted to strings.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.SellerChild
import com.beltalia.momo.entity.SellerList
import kotlinx.android.synthetic.main.item_home_pp.*

class AdapterPPList(
    private val sellerListOneList: MutableList<SellerList>, val itemClick: ItemClickCallback
) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_pp, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return sellerListOneList.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val sellerList = sellerListOneList[position]

        holder.rootView.setData(sellerList)
        // The lambda captures the sellerList read for this position, so a recycled holder reports
        // the group it was most recently bound to.
        holder.rootView.setOnItemOnClick { child -> itemClick.itemOnClick(child, sellerList) }
        holder.rootView.setOnItemMoreListener {
            itemClick.clickMore(sellerList.type_id.toString(), sellerList.type_name.toString())
        }
    }

    interface ItemClickCallback {
        fun itemOnClick(sellerChild: SellerChild, sellerList: SellerList)
        fun clickMore(typeId: String, type_name: String)
    }

}
