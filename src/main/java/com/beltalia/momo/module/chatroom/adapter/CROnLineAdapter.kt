/*
 * Fills the rows of the chat room online-member list from a caller-owned ArrayList of CROnline,
 * inflating item_cr_online into a CommonHolder and loading every image through FreeImageLoader. A
 * tap on a row hands its bound position back through itemClick, so the caller reads the entry from
 * the same list.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.CROnline
import kotlinx.android.synthetic.main.item_cr_online.view.*

import java.util.ArrayList

@Suppress
class CROnLineAdapter(val list: ArrayList<CROnline>, private val itemClick: ((index: Int) -> Unit)) :
    RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cr_online, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val s: CROnline = list[position]
        FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead, s.head_pic)
        holder.containerView.tvName.text = s.nickname
        holder.containerView.tvId.text = "ID:" + s.perfect_number
        // Each optional badge sets visibility in both branches because holders are recycled. An
        // empty URL hides the view, so a badge from an earlier row never stays on screen.
        if (s.official_icon.isNotEmpty()) {
            FreeImageLoader.getInstance()
                .display(holder.containerView.context, holder.containerView.imCG, s.official_icon)
            holder.containerView.imCG.visibility = View.VISIBLE
        } else {
            holder.containerView.imCG.visibility = View.GONE
        }
        if (s.room_owner_img.isNotEmpty()) {
            FreeImageLoader.getInstance()
                .display(holder.containerView.context, holder.containerView.imFZ, s.room_owner_img)
            holder.containerView.imFZ.visibility = View.VISIBLE
        } else {
            holder.containerView.imFZ.visibility = View.GONE
        }
        // Unlike the two badges above, the admin and level images get no emptiness check and no
        // visibility change.
        FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.imG, s.room_admin_img)
        FreeImageLoader.getInstance()
            .display(holder.containerView.context, holder.containerView.imLevel, s.level_img)
        // The listener captures the position at bind time, so a row bound at index 3 reports 3.
        holder.itemView.setOnClickListener {
            itemClick.invoke(position)
        }
    }

}
