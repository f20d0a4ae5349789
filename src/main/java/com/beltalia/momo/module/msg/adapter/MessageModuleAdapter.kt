/*
 * Binds a fixed list of MessageModule entries to RecyclerView rows inflated from
 * item_message_module. Each row shows the entry's icon through FreeImageLoader, its title, and a
 * dot when it has a positive message count. A tap passes the bound entry to the onItemClick lambda
 * the caller supplies.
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
import com.beltalia.momo.entity.MessageModule

class MessageModuleAdapter(val data: List<MessageModule>, val onItemClick: (MessageModule) -> Unit) : RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_message_module,parent,false)
        return CommonHolder(v)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val entity = data[position]
        FreeImageLoader.getInstance().display(holder.containerView.context,holder.containerView.findViewById<ImageView>(R.id.message_iv),entity.icon)
        val messageNameIv = holder.containerView.findViewById<TextView>(R.id.message_name_iv)
        messageNameIv.text = entity.title
        val messageNumberDot = holder.containerView.findViewById<View>(R.id.message_number_dot)
        // A null msg_num counts as 0, so the dot shows only for counts of 1 or more. For example,
        // 3 shows it, while 0 or null hides it.
        messageNumberDot.visibility = if ((entity.msg_num?.toInt() ?: 0) > 0) View.VISIBLE else View.GONE
        // Both listeners are reassigned on every bind. A recycled holder therefore reports the
        // entity it now shows, not one it was bound to earlier.
        holder.containerView.setOnClickListener {
            onItemClick(entity)
        }
        holder.itemView.setOnClickListener {
            onItemClick(entity)
        }
    }
}
