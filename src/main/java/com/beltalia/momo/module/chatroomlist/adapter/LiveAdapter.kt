/*
 * Shows WaitRoomlistBean entries in item_live rows. Each row has a rounded head picture, a fan
 * count, a nickname and an animation_cr_fang frame animation on its room tag. Tapping a row passes
 * the position it was bound at to itemClick.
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

import kotlinx.android.synthetic.main.item_live.view.*

class LiveAdapter(val list: ArrayList<CollectionListEntity.WaitRoomlistBean>, private val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val bean = list[position]
        // The 10 and 0 are passed as raw values, as in ChildAdapter and TodayAdapter, and are not
        // converted from dp.
        FreeImageLoader.getInstance().displayCircula(
            holder.containerView.context,
            holder.containerView.imIcon,
            bean.head_pic,
            10,
            0
        )
        holder.containerView.tvNum.text = bean.fans_num.toString()
        holder.containerView.tvName.text = bean.nickname
        holder.containerView.setOnClickListener {
            itemClick.invoke(position)
        }
        // Started again on every bind, so a recycled row restarts its animation.
        com.beltalia.momo.common.tools.Animation.FrameAnimation.startFrameAnimation(
            holder.containerView.imRoomTag,
            R.drawable.animation_cr_fang
        )
    }
}
