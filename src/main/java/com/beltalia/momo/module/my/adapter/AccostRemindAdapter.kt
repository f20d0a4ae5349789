/*
 * Binds AccostRemindEntity items to item_accost_remind rows. Each row shows the avatar loaded
 * through FreeImageLoader's displayCircle, the nickname, the content and the created time. Tapping
 * a row passes the entity's seller_id to itemOnclick.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.AccostRemindEntity

class AccostRemindAdapter(val data: List<AccostRemindEntity>, private val itemOnclick: (String) -> Unit) :
    RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
        CommonHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_accost_remind, parent, false)
        )

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {

        val entity = data[position]
        holder.itemView.setOnClickListener {
            // orEmpty turns a null seller_id into an empty string, so the lambda always receives a
            // non-null String.
            itemOnclick.invoke(entity.seller_id.orEmpty())
        }
        // Loads head_pic into the avatar view using the holder's context.
        FreeImageLoader.getInstance().displayCircle(holder.itemView.context,holder.containerView.findViewById<ImageView>(R.id.accost_head_iv),entity.head_pic)
        holder.containerView.findViewById<TextView>(R.id.accost_name_tv).text=entity.nickname
        holder.containerView.findViewById<TextView>(R.id.accost_content_tv).text=entity.content
        holder.containerView.findViewById<TextView>(R.id.time_tv).text=entity.created
    }

}
