/*
 * Renders a record's comments into comt_img rows with avatar, nickname, content and time, and
 * passes a tapped row's position to the caller. Content containing both "[face:" and "]" is handed
 * to FaceUtils to fill the text view; other content is set as plain text. The row layout depends
 * on to_user_id: 0 shows an age badge styled by sex, and any other value shows a reply label with
 * reply_name. Each branch sets the visibility of all three views it toggles, so a recycled row
 * does not keep the previous item's layout.
 */
package com.beltalia.momo.module.dynamic

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.view.face.FaceUtils
import com.beltalia.momo.entity.RecordInfo
import kotlinx.android.synthetic.main.comt_img.view.*

class ComtAdapter(val list: ArrayList<RecordInfo.RecordCommentBean>, private val faceUtils: FaceUtils, private val itemClick: (position: Int) -> Unit) : RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.comt_img, parent, false)
        return CommonHolder(v)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val it = list[position]
        FreeImageLoader.getInstance().displayCircle(holder.containerView.context, holder.containerView.imHead, it.head_pic)
        holder.containerView.tvName.text = it.nickname
        // This checks only that both markers appear somewhere, not their order; "hi [face:1]" goes
        // to FaceUtils, while "hi [x]" is shown as plain text.
        if (it.content.contains("[face:") && it.content.contains("]")) {
            holder.containerView.tvContent.text = ""
            faceUtils.addFacesToTextView(holder.containerView.context, holder.containerView.tvContent, it.content, null, "")
        } else {
            holder.containerView.tvContent.text = it.content
        }
        holder.containerView.tvTime.text = it.add_time.toString()
        // to_user_id 0 takes the age-badge layout and grey name color; any other value takes the
        // reply layout with a darker name color.
        if (it.to_user_id == 0) {
            holder.containerView.tvAge.visibility = View.VISIBLE
            holder.containerView.tvReply.visibility = View.GONE
            holder.containerView.tvToName.visibility = View.GONE
            holder.containerView.tvName.setTextColor(Color.parseColor("#8C8C8C"))
            // Only sex 1 gets the boy drawable; every other value, including 0, gets the other
            // drawable.
            if (it.sex == 1) {
                holder.containerView.tvAge.setBackgroundResource(R.drawable.dynamic_age_boy)
            } else {
                holder.containerView.tvAge.setBackgroundResource(R.drawable.dynamic_age_gril)
            }
            holder.containerView.tvAge.text = it.age.toString()
        } else {
            holder.containerView.tvAge.visibility = View.GONE
            holder.containerView.tvReply.visibility = View.VISIBLE
            holder.containerView.tvToName.visibility = View.VISIBLE
            holder.containerView.tvName.setTextColor(Color.parseColor("#555555"))
            holder.containerView.tvToName.text = it.reply_name
        }
        holder.containerView.setOnClickListener { itemClick(position) }
    }
}
