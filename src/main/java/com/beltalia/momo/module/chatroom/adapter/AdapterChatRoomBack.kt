/*
 * Lists room backgrounds as tiles in item_chatroom_back. The string flags is_open, status,
 * is_default and is_lasting set visibility, selection state and labels. A tap on a tile reports
 * its position as a string through the onClickListener lambda. data is a public var, so a caller
 * may swap the list, and a notify call is then needed.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.RoomBackgroundList

class AdapterChatRoomBack(var data: MutableList<RoomBackgroundList>, private val onClickListener: (String) -> Unit) : RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chatroom_back, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        with(data.get(position)) {
            FreeImageLoader.getInstance().displayRadius(holder.containerView.context, holder.containerView.findViewById(R.id.room_back_iv), img_url, 50)
            // The flags are compared as strings. is_open "0" shows un_use_back_iv and any other
            // value hides it, while only "1" marks back_time_tv selected.
            holder.containerView.findViewById<ImageView>(R.id.un_use_back_iv).visibility = if (is_open == "0") View.VISIBLE else View.GONE
            holder.containerView.findViewById<TextView>(R.id.back_time_tv).isSelected = is_open == "1"
            // status "1" marks room_back_v selected, and any other value, null included, clears
            // it.
            holder.containerView.findViewById<View>(R.id.room_back_v).isSelected = status == "1"
            holder.containerView.findViewById<TextView>(R.id.back_name_tv).text = name
            holder.containerView.findViewById<TextView>(R.id.back_time_tv).text = end_time

            // Example: tapping the third tile calls onClickListener("2").
            holder.containerView.setOnClickListener {
                onClickListener("$position")
            }
            // Only is_default "1" shows 默认; every other value shows tag_name.
            if (is_default == "1") {
                holder.containerView.findViewById<TextView>(R.id.activity_iv).text = "默认"
            } else {
                holder.containerView.findViewById<TextView>(R.id.activity_iv).text = tag_name
            }
            // This branch sets the final back_time_tv text. is_lasting "1" shows 永久, and any other
            // value, including null, shows end_time.
            if (is_lasting == "1") {
                holder.containerView.findViewById<TextView>(R.id.back_time_tv).text = "永久"
            } else {
                holder.containerView.findViewById<TextView>(R.id.back_time_tv).text = end_time
            }
        }
    }
}
