/*
 * Binds each Contacts entry to a friend row showing avatar and nickname. A row tap reaches
 * OnItemClickCallback as the user_id, and a tap on the follow icon as the room_id. Unlike the
 * sibling adapters it has no empty-state row, so an empty list shows nothing.
 */
package com.beltalia.momo.module.msg.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Contacts
import kotlinx.android.synthetic.main.item_friend_list.view.*

class FollowListAdapter  (
        val data: MutableList<Contacts>,
        private val itemOnClick: OnItemClickCallback
) : RecyclerView.Adapter<CommonHolder>() {

    interface OnItemClickCallback {
        fun followClick(roomId: String)
        fun itemClick(userId: String)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
            CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_friend_list, parent, false))

    override fun getItemCount(): Int =
            data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int): Unit = holder.run {
        val entity = data[position]
        FreeImageLoader.getInstance().displayCircle(containerView.context, containerView.friend_head_iv, entity.head_pic)
        containerView.friend_name_tv.text =  entity.nickname
        itemView.setOnClickListener {
            itemOnClick.itemClick(entity.user_id)
        }
        containerView.follow_friend_iv.setOnClickListener {
            // Only the room id reaches the callback, not the whole entry.
            itemOnClick.followClick(entity.room_id)
        }
    }
}
