/*
 * Shows blacklisted room members in rows of item_black_list, each with avatar, nickname,
 * perfect_number and a button labeled 解除. Tapping the button hands the row's position back through
 * ItemClickCallback.itemOnClick. The caller can then look up the entry in the list it passed in.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.RoomBlackListrBean

class AdapterBlackList(private val sellerListOneList: MutableList<RoomBlackListrBean>, val itemClick: ItemClickCallback) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_black_list, parent, false))
    }

    override fun getItemCount(): Int {
        return sellerListOneList.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.containerView.findViewById(R.id.iv_head), sellerListOneList.get(position).head_pic, 100, R.drawable.ic_launcher_round_qinba)
        holder.containerView.findViewById<TextView>(R.id.tv_name).setText(sellerListOneList.get(position).nickname)
        // perfect_number goes through toString so setText gets text rather than a resource id.
        holder.containerView.findViewById<TextView>(R.id.tv_id).setText(sellerListOneList.get(position).perfect_number.toString())
        holder.containerView.findViewById<TextView>(R.id.bt_handle).setText("解除")
        // A new listener is set on every bind. It replaces the one left from the row's earlier use
        // when the holder is recycled.
        holder.containerView.findViewById<TextView>(R.id.bt_handle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // position is the value captured at bind time. If rows are inserted or removed
                // without a rebind, the reported index can differ from the entry's current place
                // in the list.
                itemClick.itemOnClick(position)
            }

        })


    }

    interface ItemClickCallback {
        fun itemOnClick(position: Int)
    }
}
