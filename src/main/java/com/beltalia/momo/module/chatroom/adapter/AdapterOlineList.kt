/*
 * Feeds a RecyclerView with one row per CROnline entry. Each row is inflated from item_black_list
 * and shows the entry's avatar, nickname and perfect_number, plus an action button with the fixed
 * label 添加. The list is held by reference and is never copied or changed here, so after editing it
 * the caller must call the adapter's notify methods. Button taps go back to the caller as a row
 * position through ItemClickCallback.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.CROnline

class AdapterOlineList(private val sellerListOneList:List<CROnline>, val itemClick: ItemClickCallback):RecyclerView.Adapter<CommonHolder>() {
    interface ItemClickCallback{
        fun itemOnClick(position:Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {

        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_black_list,parent,false))
    }

    override fun getItemCount(): Int {
        return sellerListOneList.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context,
            holder.containerView.findViewById(R.id.iv_head),sellerListOneList[position].head_pic,100,R.drawable.ic_launcher_round_qinba)
        holder.containerView.findViewById<TextView>(R.id.tv_name).text=sellerListOneList[position].nickname
        holder.containerView.findViewById<TextView>(R.id.tv_id).text=sellerListOneList[position].perfect_number.toString()
        holder.containerView.findViewById<TextView>(R.id.bt_handle).text="添加"

        // The position is captured when the row is bound. The index passed to itemOnClick
        // therefore matches the list only if rows are rebound after every list change.
        holder.containerView.findViewById<TextView>(R.id.bt_handle).setOnClickListener { itemClick.itemOnClick(position) }
    }

}
