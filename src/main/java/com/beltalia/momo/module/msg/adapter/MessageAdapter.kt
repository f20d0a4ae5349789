/*
 * Binds conversation entries into message rows showing avatar, name, last content, time and unread
 * count. Taps report the whole entry, and long presses report its msg_id. For each row it also
 * asks the Tencent IM SDK for the C2C conversation keyed by perfect_number. It uses that
 * conversation's last message to show a read or unread label.
 */
package com.beltalia.momo.module.msg.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.view.face.FaceUtils
import com.beltalia.momo.entity.ImMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import kotlinx.android.synthetic.main.item_message.view.*

class MessageAdapter (val data: MutableList<ImMessage>,
                      val onItemClick:(entity : ImMessage)-> Unit,
                      private val onLongItemClick:(msgId : String)-> Unit
) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
            CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false))

    override fun getItemCount(): Int =
            data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int): Unit = holder.run {
        val entity = data[position]
        FreeImageLoader.getInstance().displayCircle(containerView.context, containerView.user_head_iv, entity.head_pic)
        containerView.user_name_tv.text =  entity.nickname
        // Content containing both "[" and "]" goes to FaceUtils to render faces; anything else is
        // set as plain text.
        if (entity.content.contains("[") && entity.content.contains("]")){
            FaceUtils().addFacesToTextViewChat(itemView.context, containerView.content_tv, entity.content)
        } else {
            containerView.content_tv.text = entity.content
        }
        containerView.content_tv.setOnClickListener {
            onItemClick(entity)
        }
        containerView.message_time_tv.text =  entity.created
        containerView.un_read_tv.text =  entity.unReadNum
        // Elvis binds tighter than >, so this reads as (count or 0) > 0. A value of "3" shows the
        // badge, while "0" or null hides it.
        containerView.un_read_tv.visibility = if ((entity.unReadNum?.toInt() ?: 0>0)) View.VISIBLE else View.GONE
        containerView.setOnClickListener {
            onItemClick(entity)
        }
        containerView.setOnLongClickListener {
            onLongItemClick(entity.msg_id)
            // Returning true consumes the long press, so no normal click follows it.
            true
        }

        // The lookup runs on every bind, so the label follows the SDK's state at the time the row
        // is bound.
        val conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, entity.perfect_number)
        val lastMsg = conversation.lastMsg
        if (lastMsg != null){
            containerView.read_status_tv.visibility = View.VISIBLE
            // The label shows only when the last message is the user's own. It reads as read in
            // read_black when the peer has read it, and as unread in the theme color otherwise. An
            // incoming last message, or none at all, hides it.
            if (lastMsg.isSelf){
                //只有自己发出的最后一条消息显示已读状态
                if (lastMsg.isPeerReaded){
                    containerView.read_status_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.read_black))
                    containerView.read_status_tv.text = "已读"
                } else {
                    containerView.read_status_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.theme))
                    containerView.read_status_tv.text = "未读"
                }
            } else {
                containerView.read_status_tv.visibility = View.GONE
            }
        } else{
            containerView.read_status_tv.visibility = View.GONE
        }

    }

}
