/*
 * Drives a two-layout room list from ChatList.ListBean entries. getItemViewType picks the type by
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only the
 * views of that layout. The type constants and the literal 1 in onCreateViewHolder must stay
 * equal, or type-one holders would get the list layout while bind still writes their large-layout
 * views. Every row, whatever its type, reports its bind position through itemClick.
 */
package com.beltalia.momo.module.chatroomlist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.ChatList

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_chat_child_one.*
import kotlinx.android.synthetic.main.item_chat_child_one.view.*
import kotlinx.android.synthetic.main.item_chat_child_two.*
import kotlinx.android.synthetic.main.item_chat_child_two.view.*

/**
 * The first three positions use the large item layout, the rest the list layout.
 */
class ChildAdapter(val list: ArrayList<ChatList.ListBean>, private val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<CommonHolder>() {
    // These are the type values returned by getItemViewType and compared against in
    // onBindViewHolder.
    private val itemTypeOne: Int = 1
    private val itemTypeTwo: Int = 2
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return when (viewType) {
            // Matches itemTypeOne; any other value, including itemTypeTwo, gets the list layout.
            1 -> CommonHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_child_one, parent, false)
            )
            else -> CommonHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_child_two, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val bean = list[position]
        // Branching on holder.itemViewType rather than on position keeps the bind in step with the
        // layout this holder was inflated with.
        if (holder.itemViewType == itemTypeOne)
        {
            FreeImageLoader.getInstance().displayCircula(
                holder.containerView.context,
                holder.iv_bg,
                bean.room_icon,
                10,
                0
            )
            holder.tv_hotValue.text = bean.popularity.toString()
            holder.tv_name.text = bean.room_name
            FreeImageLoader.getInstance()
                .display(holder.containerView.context, holder.containerView.type_iv, bean.cat_img)
            holder.containerView.type_tv.setText(bean.type_name)
        } else if (holder.itemViewType == itemTypeTwo)
        {
            FreeImageLoader.getInstance().displayCircle(
                holder.containerView.context,
                holder.containerView.imHead,
                bean.room_icon,
                R.drawable.default_circle
            )
            holder.containerView.tvNum.text = bean.popularity.toString()
            // This layout shows room_id, whereas AttentionAdapter puts room_number into the same
            // ID text.
            holder.containerView.tvRoomId.text = "ID:" + bean.room_id.toString()
            // Null or empty type_name shows room_name alone; otherwise the type is put in 【】
            // brackets before the name.
            if (bean.type_name != null && bean.type_name != "") {
                holder.containerView.tvRoomName.text = "【${bean.type_name!!}】${bean.room_name}"
            } else {
                holder.containerView.tvRoomName.text = bean.room_name
            }
            com.beltalia.momo.common.tools.Animation.FrameAnimation.startFrameAnimation(
                holder.imTag,
                R.drawable.animation_cr_yuan
            )
        }

        holder.containerView.setOnClickListener {
            itemClick.invoke(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: in a five-item list, positions 0 to 2 return 1 and positions 3 and 4 return 2;
        // a two-item list uses only the large layout.
        return if (position == 0
            || position == 1
            || position == 2
        ) {
            itemTypeOne
        } else {
            itemTypeTwo
        }
    }

}
