/*
 * Binds a list of income records into rows of item_addup_income for a RecyclerView, one row per
 * list entry. onCreateViewHolder inflates the layout into a CommonHolder. onBindViewHolder looks
 * up each child view by id and fills it from the entry at that position.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.AddUpIncomeBean

/**
 * The list is read on every count and bind, so changes to it show up only after the owner calls
 * one of the adapter's notify methods.
 */
class AdapterAddUpIncome(private val sellerListOneList: MutableList<AddUpIncomeBean>, val itemClick: ItemClickCallback) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_addup_income, parent, false))
    }

    override fun getItemCount(): Int {
        return sellerListOneList.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // Loads head_pic into iv_head in circular form through the shared FreeImageLoader
        // instance.
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.containerView.findViewById(R.id.iv_head), sellerListOneList.get(position).head_pic, 100, R.drawable.ic_launcher_round_qinba)
        holder.containerView.findViewById<TextView>(R.id.tv_name).setText(sellerListOneList.get(position).nickname)
        // toString keeps the numeric fields from reaching setText as an Int, which TextView would
        // treat as a string resource id.
        holder.containerView.findViewById<TextView>(R.id.tv_charm).setText(sellerListOneList.get(position).charm.toString())
        holder.containerView.findViewById<TextView>(R.id.tv_time).setText(sellerListOneList.get(position).update_time)
        holder.containerView.findViewById<TextView>(R.id.tv_amount).setText(sellerListOneList.get(position).wait_charm.toString())
    }

    interface ItemClickCallback {
        fun itemOnClick()
    }
}
