/*
 * Lists the visitors in the given data, or one placeholder row when the data is empty, in the same
 * way as the link list: getItemViewType returns the layout id that onCreateViewHolder inflates.
 * Each visitor row shows a head image, age, name, level badge and time. A tap passes that
 * visitor's user_id to the callback.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Visitor

class VisitOtherAdapter(val data: List<Visitor>, private val itemOnClickCallback: ((userId: String) -> Unit)) : RecyclerView.Adapter<CommonHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
        return CommonHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Zero visitors still gives one row, so the empty message is shown instead of a blank
        // list.
        return if (data.size > 0) data.size else 1
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        if (data.size > 0) {
            val visitor = data[position]
            FreeImageLoader.getInstance().displayCircle(holder.itemView.context, holder.containerView.findViewById(R.id.other_head_iv), visitor.head_pic)
            holder.containerView.findViewById<TextView>(R.id.other_age_tv).text = visitor.age
            // Only a sex value of "1" gets the dynamic_age_boy background; any other value gets
            // the dynamic_age_gril background.
            if (visitor.sex == "1") {
                holder.containerView.findViewById<TextView>(R.id.other_age_tv).setBackgroundResource(R.drawable.dynamic_age_boy)
            } else {
                holder.containerView.findViewById<TextView>(R.id.other_age_tv).setBackgroundResource(R.drawable.dynamic_age_gril)
            }
            holder.containerView.findViewById<TextView>(R.id.other_name_tv).text = visitor.nickname
            FreeImageLoader.getInstance().display(holder.itemView.context,holder.containerView.findViewById(R.id.user_level_iv),visitor.level_img)
            holder.containerView.findViewById<TextView>(R.id.time_tv).text = visitor.create_time
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // user_id comes from the visitor captured at bind time, so each recycled row
                    // reports the user it currently shows.
                    itemOnClickCallback.invoke(visitor.user_id)
                }
            })
        } else {
            // The placeholder row carries a fixed message and no click listener.
            holder.containerView.findViewById<TextView>(R.id.empty_text_tv).text = "您还没访问过他人主页哦~"
        }


    }

    override fun getItemViewType(position: Int): Int {
        return if (data.size > 0) R.layout.item_visit_other else R.layout.empty_layout
    }
}
