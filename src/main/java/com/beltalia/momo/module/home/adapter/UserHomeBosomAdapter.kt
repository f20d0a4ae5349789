/*
 * Lists a user's close-friend slots on a profile page. An entry whose user_id is "0" is drawn as
 * an empty slot, with its own background and the friend details hidden. Other entries show the
 * friend's avatar, nickname, bind time and companion time. The status and companion-time views
 * appear only when userId matches the signed-in user read from SP and the slot is filled.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.BestFriendLists

import kotlinx.android.synthetic.main.item_bosom_user_home.view.*

class UserHomeBosomAdapter(val userId: String, private val data: ArrayList<BestFriendLists>) :
    RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bosom_user_home, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // This local shadows the list property, so from here data is the single entry being bound.
        val data = data[position]
        // A user_id of "0" marks an unfilled slot, and no friend fields are bound for it.
        if (data.user_id=="0") {
            FreeImageLoader.getInstance()
                .display(
                    holder.itemView.context,
                    holder.containerView.background_iv,
                    R.drawable.homepage_zanwuzhiyou
                )
            holder.containerView.view_ground.visibility = View.GONE
        } else {
            FreeImageLoader.getInstance()
                .display(
                    holder.itemView.context,
                    holder.containerView.background_iv,
                    R.drawable.homepage_zhiyou_bg
                )
            holder.containerView.view_ground.visibility = View.VISIBLE
            holder.containerView.view_ground.requestLayout()
            FreeImageLoader.getInstance().displayCircle(
                holder.containerView.context,
                holder.containerView.bosom_head_iv,
                data.head_pic
            )
            holder.containerView.bosom_name_tv.text = data.nickname
            holder.containerView.bosom_time_tv.text = data.bind_time
            holder.containerView.accompany_time_tv.text = data.wait_partner_time
            // The type label is a fixed string and does not come from the entry.
            holder.containerView.bosom_type_tv.text = "亲密挚友"
        }

        // Both conditions must hold: the profile is the viewer's own and the slot is filled. In
        // every other case the views are hidden explicitly, so a recycled holder does not keep
        // them visible.
        if (userId == SP.userObj.user_id && data.user_id!="0") {
            holder.containerView.bosom_status_tv.visibility = View.VISIBLE
            holder.containerView.accompany_time_tv.visibility = View.VISIBLE
        } else {
            holder.containerView.bosom_status_tv.visibility = View.GONE
            holder.containerView.accompany_time_tv.visibility = View.GONE
        }
    }
}
