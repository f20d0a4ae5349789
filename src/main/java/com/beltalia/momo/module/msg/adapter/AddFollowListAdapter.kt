/*
 * Binds OnlinePersonBean entries into follow rows showing an avatar, nickname, perfect_number and
 * a follow button. The button's selected state mirrors is_follow. The adapter handles no actions
 * itself: a row tap passes the user id as a string to the callback, and the follow button calls
 * followClick or cancelFollowClick depending on the current state. The adapter reads the caller's
 * data list directly, so anyone who changes that list must also notify the adapter.
 */
package com.beltalia.momo.module.msg.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.OnlinePersonBean
import kotlinx.android.synthetic.main.item_add_follow.view.*

class AddFollowListAdapter(private val itemOnClick: OnItemClickCallback,
                           val data: MutableList<OnlinePersonBean>) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {

        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_follow, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size

    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val entity: OnlinePersonBean = data[position]
        //是否已关注
        holder.containerView.follow_tv.isSelected = entity.is_follow?.toInt() == 1
        //用户名
        holder.containerView.user_name_tv.text = entity.nickname
        holder.containerView.user_perfect_number_tv.text = entity.perfect_number.toString()
        //头像
        FreeImageLoader.getInstance().displayCircle(holder.itemView.context,holder.containerView.user_head_iv,entity.head_pic)

        //条目点击
        holder.itemView.setOnClickListener {
            itemOnClick.itemClick(entity.user_id.toString())
        }
        //关注
        holder.containerView.follow_tv.setOnClickListener {
            // Uses the same test as the selected state, so what is shown always matches which
            // callback fires. A null is_follow sends followClick.
            if (entity.is_follow?.toInt() == 1) {
                itemOnClick.cancelFollowClick(entity)
            } else {
                itemOnClick.followClick(entity)
            }
        }
    }


    // Implemented by the screen that owns the list. The adapter only reports taps, and the
    // callback decides what happens and whether the data and display get updated.
    interface OnItemClickCallback {
        /**
         * 条目被点击
         */
        fun itemClick(userId: String)

        /**
         * 关注
         */
        fun followClick(entity: OnlinePersonBean)

        /**
         * 取消关注
         */
        fun cancelFollowClick(entity: OnlinePersonBean)

    }


}
