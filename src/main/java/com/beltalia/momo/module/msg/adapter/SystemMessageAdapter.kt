/*
 * Shows SystemMessage records in RecyclerView rows, filling in the time, title and content text
 * and an optional circular image. Row interaction goes to the ItemOnClickCallback given at
 * construction: a tap passes the message url and a long press passes the message id. Each value
 * falls back to an empty string when the field is null, so the callback always receives a non-null
 * string that may be empty.
 */
package com.beltalia.momo.module.msg.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.SystemMessage

class SystemMessageAdapter(val data: List<SystemMessage>, val itemOnClick: ItemOnClickCallback) : RecyclerView.Adapter<CommonHolder>() {


    /**
     * Implemented by the hosting screen, which decides what to do with the tapped url or the
     * long-pressed message id.
     */
    interface ItemOnClickCallback {
        /**
         * item Callback
         */
        fun itemClickCallback(url: String)
        /**
         * Receives the message_id of the long-pressed row, or an empty string when that row has no
         * id.
         */
        fun itemOnLongClick(msgId: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_system_message, parent, false)
        return CommonHolder(v)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val entity = data[position]
        val timeText = holder.containerView.findViewById<TextView>(R.id.system_msg_time_tv)
        timeText.text = entity.add_time
        val title = holder.containerView.findViewById<TextView>(R.id.message_title_tv)
        title.text = entity.title
        val content = holder.containerView.findViewById<TextView>(R.id.message_content_tv)
        content.text = entity.content
        // Visibility is set in both branches because holders are recycled. A row without an image
        // has to hide an ImageView that a previous message may have made visible and filled.
        if (!entity.image.isNullOrEmpty()) {
            holder.containerView.findViewById<ImageView>(R.id.system_content_iv).visibility = View.VISIBLE
            FreeImageLoader.getInstance().displayCircula(holder.itemView.context, holder.containerView.findViewById<ImageView>(R.id.system_content_iv), entity.image)
        } else {
            holder.containerView.findViewById<ImageView>(R.id.system_content_iv).visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            itemOnClick.itemClickCallback(entity.url ?: "")
        }
        holder.itemView.setOnLongClickListener {
            itemOnClick.itemOnLongClick(entity.message_id ?: "")
            // Returning false marks the long press as not consumed, so the view's own long-click
            // handling still runs after the callback.
            return@setOnLongClickListener false
        }
    }
}
