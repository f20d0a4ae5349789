/*
 * Renders comment notifications with the commenter's avatar, name, comment text and time, plus a
 * preview of the commented post. The preview is the post's image when img_url is present and its
 * text otherwise. A row tap passes record_id to itemOnClick, and "" is passed when record_id is
 * null.
 */
package com.beltalia.momo.module.msg.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.DynamicComment
import kotlinx.android.synthetic.main.item_dynamic_comment.view.*

class DynamicCommentAdapter(
    val data: MutableList<DynamicComment>,
    val itemOnClick: (recordId:String) -> Unit
) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic_comment, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size

    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val entity: DynamicComment = data[position]
        FreeImageLoader.getInstance().displayCircle(
            holder.containerView.context,
            holder.containerView.comment_user_head_iv,
            entity.head_pic
        )
        holder.containerView.comment_user_name_tv.text = entity.nickname
        holder.containerView.comment_text_tv.text = entity.content
        holder.containerView.comment_time_tv.text = entity.add_time
        // Both halves test the same thing: img_url is non-null and non-empty. For example, null
        // becomes "" and fails, so the text preview is shown. Each branch sets the visibility of
        // both views because holders are recycled, and a holder that showed an image before must
        // hide it again.
        if ((entity.img_url?:"").isNotEmpty() && entity.img_url?.length?:0 > 0) {//显示图片
            holder.containerView.content_iv.visibility = View.VISIBLE
            holder.containerView.content_tv.visibility = View.GONE
            // Loads the post image into content_iv with a pixel size read from R.dimen.x4 and a
            // drawable resource.
            FreeImageLoader.getInstance()
                .displayCircula(holder.containerView.content_iv.context,
                    holder.containerView.content_iv,
                    entity.img_url,
                    holder.containerView.content_iv.resources.getDimensionPixelOffset(R.dimen.x4),
                    R.drawable.ic_launcher_round_qinba)
        } else {
            holder.containerView.content_iv.visibility = View.GONE
            holder.containerView.content_tv.visibility = View.VISIBLE
            holder.containerView.content_tv.text = entity.record_content
        }
        // Set again on every bind so that a recycled holder reports the entity it now shows, not
        // the one it showed before.
        holder.itemView.setOnClickListener {
            itemOnClick.invoke(entity.record_id?:"")
        }
    }

}
