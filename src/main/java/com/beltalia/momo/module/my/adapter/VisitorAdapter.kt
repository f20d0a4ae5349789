/*
 * Shows visitors in a RecyclerView, each row with avatar, age badge, name, level icon, visit count
 * and time, and shows one empty-state row when the list is empty. The view type doubles as the
 * layout resource, so inflating and binding both follow the same data-size check.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Visitor

import kotlinx.android.synthetic.main.empty_layout.view.*
import kotlinx.android.synthetic.main.item_visitor.view.*

class VisitorAdapter(val data: List<Visitor>, private val itemOnClickCallback: (String) -> Unit) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        // viewType is a layout resource id returned by getItemViewType, so it is inflated
        // directly.
        return CommonHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    // With no visitors a single empty-state item is shown
    override fun getItemCount(): Int {
        return if (data.size > 0) data.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        // The layout id serves as the view type, so onCreateViewHolder needs no lookup; this check
        // must match the one in onBindViewHolder.
        return if (data.size > 0) R.layout.item_visitor else R.layout.empty_layout
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        if (data.size > 0) {
            val bean = data[position]
            FreeImageLoader.getInstance().displayCircle(holder.itemView.context, holder.containerView.visitor_head_iv, bean.head_pic)
            holder.containerView.visitor_age_tv.text = bean.age
            // Only sex "1" gets the boy badge; any other value, empty included, gets the other
            // badge.
            if (bean.sex == "1")
                holder.containerView.visitor_age_tv.setBackgroundResource(R.drawable.dynamic_age_boy)
            else
                holder.containerView.visitor_age_tv.setBackgroundResource(R.drawable.dynamic_age_gril)
            holder.containerView.visitor_name_tv.text = bean.nickname
            FreeImageLoader.getInstance().display(holder.itemView.context, holder.containerView.visitor_level_iv, bean.level_img)
            holder.containerView.visitor_content_tv.text = "第${bean.visit_number}访问您"
            holder.containerView.time_tv.text = bean.create_time
            // A tap passes this row's user_id to the callback.
            holder.itemView.setOnClickListener {
                itemOnClickCallback(bean.user_id)
            }
        } else {
            holder.containerView.empty_text_tv.text = "暂无访客~"
        }
    }
}
