/*
 * Renders the chat-room seats in a RecyclerView, drawing position 0 with one layout and every
 * other seat with a second layout. For each seat it shows one of two things: an empty or locked
 * placeholder, or the occupant's frame, avatar, gag marker, charm value, crown name and animated
 * icon. Gag and charm state are read at bind time from the room data of the FragmentCR passed in,
 * so a change there only shows after a rebind. The list is used by reference, and taps are
 * reported to itemClick as the bound position.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.tools.Animation.FrameAnimation
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR

import kotlinx.android.synthetic.main.chatm_user_one.view.*
import kotlinx.android.synthetic.main.chatm_user_other.view.*

class UserAdapter(val activity: FragmentCR, val list: ArrayList<RoomData.RoomMainInfoBean.WaitListBean>, private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<CommonHolder>() {
    // viewType comes from getItemViewType, so 1 is only seen for position 0; any other value falls
    // to the second layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.chatm_user_one, parent, false)
            CommonHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.chatm_user_other, parent, false)
            CommonHolder(view)
        }
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val bean = list[position]
        // Each branch below sets every view's visibility explicitly, because holders are recycled
        // and a view left visible by an earlier seat would otherwise stay visible.
        if (holder.itemViewType == 1) {

            // A user_id of 0 marks a seat with no occupant; status 3 then picks the lock drawable
            // instead of the open-seat drawable.
            if (bean.user_id == 0) {
                holder.containerView.imFrame0.setVisibility(View.GONE)
                if(bean.status==3){
                    FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead0, R.drawable.chat_room_lock);
                }else{
                    FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead0, R.drawable.chat_room_wheat_position);
                }
                holder.containerView.iv_ban_mac1.setVisibility(View.GONE)
            } else {
                holder.containerView.imFrame0.setVisibility(View.VISIBLE)
                FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.imFrame0, bean.head_avatar)

                val power_user_list = activity.roomData.room_main_info.power_user_list

                val gag_list = power_user_list.gag_list
                // The loop writes GONE on each mismatch and VISIBLE on the first match, then
                // breaks, so the marker ends visible only if user_id is in gag_list. For example,
                // gag_list [5, 9] with user_id 9 sets GONE and then VISIBLE. An empty list never
                // enters the loop, so the else branch has to hide the marker.
                if (gag_list.size > 0) {
                    for (i in 0 until gag_list.size) {
                        if (gag_list[i] == bean.user_id) {
                            holder.containerView.iv_ban_mac1.setVisibility(View.VISIBLE)
                            break
                        } else {
                            holder.containerView.iv_ban_mac1.setVisibility(View.GONE)

                        }

                    }
                } else {
                    holder.containerView.iv_ban_mac1.setVisibility(View.GONE)

                }
                FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead0, bean.head_pic)
            }

            // is_close_charm is compared as the string "1"; any other value shows the charm text,
            // and the text is set either way.
            if (activity.roomData.room_main_info.chat_info.is_close_charm == "1") {
                holder.containerView.tvCharm0.setVisibility(View.GONE)
            } else {
                holder.containerView.tvCharm0.setVisibility(View.VISIBLE)
            }
            holder.containerView.tvCharm0.text = bean.wait_charm
            holder.containerView.tvName0.text = bean.nickname
            // INVISIBLE rather than GONE keeps the crown name's space in the layout when the name
            // is null or empty.
            if (bean.crown_name == null || bean.crown_name == "") {
                holder.containerView.tvNaming0.setVisibility(View.INVISIBLE)
            } else {
                holder.containerView.tvNaming0.setVisibility(View.VISIBLE)
                holder.containerView.tvNaming0.text = bean.crown_name
            }
            // For this layout only the avatar takes taps; position is captured at bind time and is
            // what itemClick receives.
            holder.containerView.imHead0.setOnClickListener { itemClick(position) }
            // best_friend_icon is only tested for being non-empty; its value is never displayed,
            // and a fixed frame animation runs instead.
            if (bean.best_friend_icon == null || bean.best_friend_icon == "") {
                holder.containerView.imVoice0.setVisibility(View.GONE)
            } else {
                holder.containerView.imVoice0.setVisibility(View.VISIBLE)
                FrameAnimation.startFrameAnimation(
                        holder.containerView.imVoice0, R.drawable.animation_zy)
            }

        } else if (holder.itemViewType == 2) {
            if (bean.user_id == 0) {
                holder.containerView.imFrame.setVisibility(View.GONE)
                if(bean.status==3){
                    FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead, R.drawable.chat_room_lock);
                }else{
                    // An empty, unlocked seat at position 8 uses the boss-position drawable. For
                    // example, in a nine-seat list the last seat gets it, while positions 1 to 7
                    // get the open-seat drawable.
                    if (position==8){
                        FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead, R.drawable.chat_room_boss_position);

                    }else{
                        FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead, R.drawable.chat_room_wheat_position);

                    }

                }
                holder.containerView.iv_ban_mac2.setVisibility(View.GONE)
            } else {
                holder.containerView.imFrame.setVisibility(View.VISIBLE)
                FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.imFrame, bean.head_avatar)
                FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead, bean.head_pic)
                val power_user_list = activity.roomData.room_main_info.power_user_list

                val gag_list = power_user_list.gag_list
                if (gag_list.size > 0) {
                    for (i in 0 until gag_list.size) {
                        if (gag_list[i] == bean.user_id) {
                            holder.containerView.iv_ban_mac2.setVisibility(View.VISIBLE)
                            break
                        } else {
                            holder.containerView.iv_ban_mac2.setVisibility(View.GONE)

                        }

                    }
                } else {
                    holder.containerView.iv_ban_mac2.setVisibility(View.GONE)

                }
            }
            if (activity.roomData.room_main_info.chat_info.is_close_charm == "1") {
                holder.containerView.tvCharm.setVisibility(View.GONE)
            } else {
                holder.containerView.tvCharm.setVisibility(View.VISIBLE)
            }
            holder.containerView.tvCharm.text = bean.wait_charm
            holder.containerView.tvName.text = bean.nickname
            if (bean.crown_name == null || bean.crown_name == "") {
                holder.containerView.tvNaming.setVisibility(View.INVISIBLE)
            } else {
                holder.containerView.tvNaming.setVisibility(View.VISIBLE)
                holder.containerView.tvNaming.text = bean.crown_name
            }
            // Here the whole item takes taps, not just the avatar.
            holder.containerView.setOnClickListener { itemClick(position) }

            if (bean.best_friend_icon == null || bean.best_friend_icon == "") {
                holder.containerView.imVoice.setVisibility(View.GONE)
            } else {
                holder.containerView.imVoice.setVisibility(View.VISIBLE)
                FrameAnimation.startFrameAnimation(
                        holder.containerView.imVoice, R.drawable.animation_zy)
            }

        }

    }


    // the first seat uses its own layout, all others share one
    override fun getItemViewType(position: Int): Int {
        // Any position other than 0 returns 2, which matches the layout chosen in
        // onCreateViewHolder.
        return if (position == 0) 1 else 2
    }

}
