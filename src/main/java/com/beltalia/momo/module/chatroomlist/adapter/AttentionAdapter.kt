/*
 * Binds each BrowseListBean to an item_attention row. Each row gets a circular room icon with a
 * default placeholder, the popularity, the room number and a room title, and then a frame
 * animation starts on its tag image. A tapped row reports its adapter position to the itemClick
 * callback supplied by the caller.
 */
package com.beltalia.momo.module.chatroomlist.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.CollectionListEntity

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_attention.view.*

class AttentionAdapter(val list: ArrayList<CollectionListEntity.BrowseListBean>, private val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_attention,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // The list is read directly by index, so the caller must notify the adapter after changing
        // it to keep positions and getItemCount in step.
        val bean = list[position]
        FreeImageLoader.getInstance().displayCircle(
            holder.containerView.context,
            holder.containerView.imHead,
            bean.room_icon,
            R.drawable.default_circle
        )
        holder.containerView.tvNum.text = bean.popularity.toString()
        holder.containerView.tvRoomId.text = "ID:" + bean.room_number.toString()
        // Null and empty type_name both fall back to the plain name; otherwise, for example,
        // type_name "Music" and room_name "Lobby" give "【Music】Lobby".
        if (bean.type_name != null && bean.type_name != "") {
            holder.containerView.tvRoomName.text = "【${bean.type_name!!}】${bean.room_name}"
        } else {
            holder.containerView.tvRoomName.text = bean.room_name
        }
        holder.containerView.setOnClickListener {
            itemClick.invoke(position)
        }
        // The animation is started again on every bind, including when a recycled row is rebound
        // to another item.
        com.beltalia.momo.common.tools.Animation.FrameAnimation.startFrameAnimation(
            holder.containerView.imTag,
            R.drawable.animation_cr_yuan
        )
    }
}
