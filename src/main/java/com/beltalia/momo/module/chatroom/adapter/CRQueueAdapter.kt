/*
 * Fills the rows of the chat room queue from a caller-owned list, showing each entry's place in
 * line, avatar, name and ID. Rows of the logged-in user are tinted. The mutable type field decides
 * whether the remove and top controls appear, and a change to it only reaches rows bound
 * afterwards.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.RoomData
import kotlinx.android.synthetic.main.item_cr_queue.view.*

import java.util.ArrayList

@Suppress
class CRQueueAdapter(
    val list:ArrayList<RoomData.RoomMainInfoBean.RowWheatListBean>,
    var type:String, private val itemClick: ((index:Int)->Unit),private val removeClick: ((index:Int)->Unit)):
    RecyclerView.Adapter<CommonHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cr_queue,parent,false))
    }

    override fun getItemCount(): Int {
      return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {

        val b=list[position]

        // Places are 1-based, so the entry at index 0 shows 1.
        holder.containerView.tvPos.text=(position+1).toString()
        FreeImageLoader.getInstance().displayCircle(holder.containerView.context,holder.containerView.imHead,b.head_pic)
        holder.containerView.tvName.text=b.nickname
        holder.containerView.tvId.text="ID:"+b.perfect_number
        // The current user is matched by comparing user_id as a string with the value stored under
        // user_id in SP. Both branches set all three colors, so a recycled holder never keeps
        // another row's highlight.
        if(b.user_id.toString()== SP.getUser("user_id")){
            holder.containerView.tvId.setTextColor(Color.parseColor("#00BFE5"))
            holder.containerView.tvPos.setTextColor(Color.parseColor("#00BFE5"))
            holder.containerView.tvName.setTextColor(Color.parseColor("#00BFE5"))
        }else{
            holder.containerView.tvId.setTextColor(Color.parseColor("#999999"))
            holder.containerView.tvPos.setTextColor(Color.parseColor("#FF333333"))
            holder.containerView.tvName.setTextColor(Color.parseColor("#FF333333"))
        }
        // Only type "2" shows the controls. imRemove reports through itemClick and imTop through
        // removeClick, each with the bound position. Otherwise the views are hidden and their
        // listeners are left as they were.
        if(type=="2"){
            holder.containerView.imRemove.visibility=View.VISIBLE
            holder.containerView.imTop.visibility=View.VISIBLE
            holder.containerView.imRemove.setOnClickListener{itemClick.invoke(position)}
            holder.containerView.imTop.setOnClickListener{removeClick.invoke(position)}
        }else{
            holder.containerView.imRemove.visibility=View.GONE
            holder.containerView.imTop.visibility=View.GONE
        }
    }
}
