/*
 * Binds CenterInfo items to item_center rows that show an image from image_url, the title and
 * activity_time. Only the imBt button, not the whole row, is clickable, and it reports the item's
 * index to itemClick.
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
import com.beltalia.momo.entity.CenterInfo

class CenterAdapter(val list: ArrayList<CenterInfo>, private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<CommonHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
        CommonHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_center, parent, false)
        )

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {

        val centerInfo = list[position]
        // The image is loaded through FreeImageLoader with the holder's context.
        FreeImageLoader.getInstance()
            .display(
                holder.containerView.context,
                holder.containerView.findViewById<ImageView>(R.id.imBack),
                centerInfo.image_url
            )
        holder.containerView.findViewById<TextView>(R.id.tvTitle).text = centerInfo.title
        holder.containerView.findViewById<TextView>(R.id.tvTime).text = centerInfo.activity_time

        holder.containerView.findViewById<ImageView>(R.id.imBt).setOnClickListener {
            // Passes the position this row had when it was bound, as an index into list.
            itemClick.invoke(position)
        }

    }
}
