/*
 * Shows contacts as friend rows or, when the list is empty, one row with a fixed no-friends
 * message, and reports taps through OnItemClickCallback. Item count, view type and binding each
 * test data.size the same way. The view type is the layout id that onCreateViewHolder inflates.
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

class FriendListAdapter (
        val data: MutableList<Contacts>,
        private val itemOnClick: OnItemClickCallback
) : RecyclerView.Adapter<CommonHolder>() {

    interface OnItemClickCallback {
        fun followClick(contacts: Contacts)
        fun itemClick(userId:String)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
            CommonHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun getItemCount(): Int =
            if (data.size>0){
                data.size
            }
            else{
                1
            }
    // Every position gets the same layout, chosen only by whether the list is empty.
    override fun getItemViewType(position: Int): Int =
            if (data.size>0){
                R.layout.item_friend_list
            }
            else{
                R.layout.empty_layout
            }

    override fun onBindViewHolder(holder: CommonHolder, position: Int): Unit = holder.run {
        if (data.size > 0) {
            // This branch runs only when data is non-empty, so position indexes a real entry.
            val entity = data[position]
            FreeImageLoader.getInstance().displayCircle(containerView.context, containerView.friend_head_iv, entity.head_pic)
            containerView.friend_name_tv.text =  entity.nickname
            // A room_id of "0" hides the follow icon, and any other value shows it.
            containerView.follow_friend_iv.visibility = if ("0" == entity.room_id) View.GONE else View.VISIBLE
            // Listeners are set again on each bind, so a recycled row reports the entry it now
            // shows.
            itemView.setOnClickListener {
                itemOnClick.itemClick(entity.user_id)
            }
            containerView.follow_friend_iv.setOnClickListener {
                itemOnClick.followClick(entity)
            }
        }
        else{
            containerView.empty_text_tv.text = "您还没有好友哦~"
        }
    }
}
