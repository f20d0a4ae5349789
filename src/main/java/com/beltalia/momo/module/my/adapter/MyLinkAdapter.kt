/*
 * Lists linked users from MyLinkBean items, or shows a single placeholder row when the list is
 * empty. getItemViewType picks the layout resource for each row, and onCreateViewHolder inflates
 * that id directly, so the empty and filled states share one holder type. Taps go to the
 * OnItemClickListener: the follow icon reports the bean, and the row reports its position.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.MyLinkBean

class MyLinkAdapter(val type: String, val data: List<MyLinkBean>, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
        return CommonHolder(itemView)
    }

    override fun getItemCount(): Int {
        // An empty list still yields one row so that the empty-text layout can be shown; for
        // example, zero items gives a count of 1.
        return if (data.size > 0) data.size else 1
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        if (data.size > 0) {
            val myLinkBean = data[position]
            holder.containerView.findViewById<TextView>(R.id.tv_name).text = myLinkBean.nickname
            FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.findViewById(R.id.iv_head), myLinkBean.head_pic)
            // A room_id of exactly "0" hides the follow icon; any other value shows it and makes
            // it tappable.
            holder.containerView.findViewById<ImageView>(R.id.follow_iv).visibility = if (myLinkBean.room_id == "0") View.GONE else View.VISIBLE

            holder.containerView.findViewById<ImageView>(R.id.follow_iv).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.followClick(myLinkBean)
                }
            })

            holder.containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.onItemClick(position)
                }
            })
        } else {
            // Only the placeholder row reaches this branch. Its message depends on type: "0" and
            // "1" each choose their own text, and any other value falls back to a third message.
            holder.containerView.findViewById<TextView>(R.id.empty_text_tv).text = when (type) {
                "0" -> {
                    "您还没有好友哦~"
                }
                "1" -> {
                    "您还没有关注他人哦~"
                }
                else -> {
                    "暂无粉丝哦~"
                }
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        return if (data.size > 0) R.layout.item_my_link else R.layout.empty_layout
    }


    interface OnItemClickListener {
        fun followClick(contacts: MyLinkBean)
        fun onItemClick(position: Int)
    }

}
