/*
 * Shows people who liked a record as rows of avatar, nickname, age badge and remark, taken from a
 * Likes list. Tapping a row passes its position to itemClick.
 */
package com.beltalia.momo.module.dynamic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Likes

import kotlinx.android.synthetic.main.item_likes.view.*

import java.util.ArrayList

class  LikesAdapter(val list:ArrayList<Likes>,private val itemClick:(Int)->Unit) :RecyclerView.Adapter<CommonHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_likes,parent,false)
        return CommonHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val likes = list[position]
        FreeImageLoader.getInstance().displayCircle(holder.containerView.context,holder.containerView.imHead,likes.head_pic)
        holder.containerView.tvName.text=likes.nickname
        // sex 1 gets the boy badge; every other value, including 0, gets the girl badge.
        if (likes.sex==1)
        holder.containerView.tvAge.setBackgroundResource(R.drawable.dynamic_age_boy)
        else
        holder.containerView.tvAge.setBackgroundResource(R.drawable.dynamic_age_gril)
        holder.containerView.tvAge.text=likes.age.toString()
        holder.containerView.tvCont.text=likes.remark
        // The follow icon appears only when room_id is nonzero; both branches set visibility
        // because rows are recycled.
        if(likes.room_id==0){
            holder.containerView.imFollow.visibility=View.GONE

        }else{
            holder.containerView.imFollow.visibility=View.VISIBLE

        }

        // The position is captured at bind time, so edits to list need a notify call to refresh
        // it.
        holder.containerView.setOnClickListener {
            itemClick(position)
        }
    }
}
