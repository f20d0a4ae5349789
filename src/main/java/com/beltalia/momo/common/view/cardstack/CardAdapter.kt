/*
 * Binds a list of Look entries to card views inflated from item_home_card, one card per list
 * position. onCreateViewHolder wraps each inflated view in a CommonHolder, and onBindViewHolder
 * fills the avatar, title, remark and view count from the Look at that position and wires the
 * background tap. The list is only read, never changed here.
 */
package com.beltalia.momo.common.view.cardstack

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Look
import com.beltalia.momo.module.home.view.ActivityUserHome

import kotlinx.android.synthetic.main.item_home_card.view.*

class CardAdapter constructor(private val mList: List<Look>) : RecyclerView.Adapter<CommonHolder>() {

    /**
     * 该方法创建了RecyclerView中的ViewHolder。
     * 在此处，通过LayoutInflater从XML布局文件中创建了ViewHolder的实例。
     * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout params of item_home_card are resolved.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_card, parent, false)
        return CommonHolder(view)
    }

    /**
     * 该方法用于将数据绑定到ViewHolder中的视图上。
     * 在此处，获取了mList中的数据，并将其绑定到ViewHolder中的imageView和textView上。
     * */
    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val look = mList[position]
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.containerView.iv_userIcon,look.head_pic,15,0)
        holder.containerView.tv_title.text = look.nickname
        holder.containerView.tv_content.text = look.remark
        holder.containerView.tv_peopleValue.text = look.views_num.toString()

        // Only position 0 shows the avatar; every other position hides it with GONE. Both branches
        // are needed because holders are reused, and a holder last bound at position 0 would
        // otherwise keep the avatar visible.
        if(position == 0){
            holder.containerView.iv_userIcon.visibility = View.VISIBLE
        } else {
            holder.containerView.iv_userIcon.visibility = View.GONE
        }

        // A new listener is set on each bind and captures this bind's look, so a recycled holder
        // opens the user of its current entry; user_id is sent as a string extra.
        holder.containerView.iv_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                holder.containerView.context.startActivity(
                    Intent(
                        holder.containerView.context,
                        ActivityUserHome::class.java
                    ).putExtra("user_id", look.user_id.toString())
                )
            }
        })
    }

    /**
     * 此方法返回列表项的数量，这是RecyclerView中所有列表项的总数。
     * */
    override fun getItemCount(): Int {
        return mList.size
    }

}
