/*
 * Shows guild rows from MyTradeBeanList, each with a head image, name, id and one action button
 * whose look depends on status. Each bind sets the button's visibility, text, background and
 * listener for the current status, so a recycled row carries nothing over from the item it showed
 * before. Only a status of 2 makes the button clickable, and the click passes the row position to
 * OnItemClickListener.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.MyTradeBeanList

class MyTradeUniAdapter(val data:List<MyTradeBeanList>, val onItemClickListener: OnItemClickListener):
        RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_my_trade_uni, parent, false)
        return CommonHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        var list=data[position]
        holder.containerView.findViewById<TextView>(R.id.tv_name).text=list.guild_name
        holder.containerView.findViewById<TextView>(R.id.tv_id).text=list.guild_id.toString()
        FreeImageLoader.getInstance().displayCircle(holder.containerView.context,holder.containerView.findViewById(R.id.iv_head),list.head_pic)
        // Status 0 shows the button with a fixed label and the trade background but no action.
        // Status 2 shows a different label with the button_true background and a click action. Any
        // other status hides the button.
        if (list.status==0){
//            审核中
            holder.containerView.findViewById<TextView>(R.id.tv_bt).visibility=View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_bt).text="审核中"
            holder.containerView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.shape_12r_trade_uni)
            // Clearing the listener matters because this holder may earlier have been bound to a
            // status-2 item, and that item's click would otherwise remain.
            holder.containerView.findViewById<TextView>(R.id.tv_bt).setOnClickListener(null)
        }else if (list.status==2){
//            申请加入
            holder.containerView.findViewById<TextView>(R.id.tv_bt).visibility=View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_bt).text="申请加入"
            holder.containerView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.button_true)
            holder.containerView.findViewById<TextView>(R.id.tv_bt).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.onItemClick(position)
                }
            })
        } else{
//            移除
            holder.containerView.findViewById<TextView>(R.id.tv_bt).visibility=View.GONE
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }


}
