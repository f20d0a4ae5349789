/*
 * Shows a list of Contacts as friend rows, or as one empty-state row when the list is empty, and
 * passes taps back through OnItemClickCallback. getItemCount, getItemViewType and onBindViewHolder
 * each branch on data.size in the same way. The layout id returned as the view type is what
 * onCreateViewHolder inflates.
 */
package com.beltalia.momo.module.msg.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Contacts
import kotlinx.android.synthetic.main.empty_layout.view.*
import kotlinx.android.synthetic.main.item_friend_list.view.*

class FansListAdapter (
        val type:String,//1关注 0粉丝
        val data: MutableList<Contacts>,
        private val itemOnClick: OnItemClickCallback
) : RecyclerView.Adapter<CommonHolder>() {

    interface OnItemClickCallback {
        fun followClick(contacts: Contacts)
        fun itemClick(userId: String)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
            CommonHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    // With no contacts the count is 1 rather than 0, so the empty-state row still gets bound.
    override fun getItemCount(): Int =
            if (data.size>0){
                data.size
            }
            else{
                1
            }
    override fun getItemViewType(position: Int): Int =
            if (data.size>0){
                R.layout.item_friend_list
            }
            else{
                R.layout.empty_layout
            }

    override fun onBindViewHolder(holder: CommonHolder, position: Int): Unit = holder.run {
        if (data.size > 0) {
            val entity = data[position]
            FreeImageLoader.getInstance().displayCircle(containerView.context, containerView.friend_head_iv, entity.head_pic)
            containerView.friend_name_tv.text =  entity.nickname
            // The follow icon is hidden only when room_id equals "0"; any other value, null
            // included, shows it.
            containerView.follow_friend_iv.visibility = if ("0" == entity.room_id) View.GONE else View.VISIBLE
            itemView.setOnClickListener {
                itemOnClick.itemClick(entity.user_id)
            }
            containerView.follow_friend_iv.setOnClickListener {
                itemOnClick.followClick(entity)
            }
        }
        else{
            // A type of "1" picks the no-follows message, and any other value picks the no-fans
            // message.
            containerView.empty_text_tv.text = if (type == "1") "您还没有关注哦~" else "您还没有粉丝哦~"
        }
    }

}
