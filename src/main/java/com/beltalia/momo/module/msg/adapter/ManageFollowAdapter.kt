/*
 * Lists contacts as selectable rows where a tap flips the entry's isSelected flag, or shows one
 * empty-state row when there are none. Selection state is kept on the Contacts objects in data
 * rather than in the adapter. The click callback carries only Unit.
 */
package com.beltalia.momo.module.msg.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Contacts
import kotlinx.android.synthetic.main.empty_layout.view.*
import kotlinx.android.synthetic.main.item_manage_follow.view.*

class ManageFollowAdapter (
        val type:String,//1关注
        val data: MutableList<Contacts>,
        val itemOnClick: (Unit)-> Unit
) : RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
            CommonHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun getItemCount(): Int =
            if (data.size>0){
                data.size
            }
            else{
                1
            }
    override fun getItemViewType(position: Int): Int =
            if (data.size>0){
                R.layout.item_manage_follow
            }
            else{
                R.layout.empty_layout
            }

    override fun onBindViewHolder(holder: CommonHolder, position: Int): Unit = holder.run {
        if (data.size > 0) {
            val entity = data[position]
            FreeImageLoader.getInstance().displayCircle(itemView.context, containerView.user_head_iv, entity.head_pic)
            containerView.user_name_tv.text =  entity.nickname
            // The check mark reflects isSelected through the view's selected state.
            containerView.select_status_tv.isSelected = entity.isSelected
            itemView.setOnClickListener {
                // The flag flips first, then every row is rebound so the mark updates, and only
                // then does the callback run, so it sees the new state in data.
                entity.isSelected = !entity.isSelected
                notifyDataSetChanged()
                itemOnClick.invoke(Unit)
            }
        }
        else{
            // A type of "1" shows the no-follows message, and any other value shows the no-friends
            // message.
            containerView.empty_text_tv.text = if (type == "1") "您还没有关注哦~" else "您还没有好友哦~"
        }
    }
}
