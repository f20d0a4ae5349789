/*
 * Fills item_today rows from ChatList.ListBean entries with a rounded room icon, popularity, room
 * name, an optional city, a category image and a type name. Row clicks go to itemClick with the
 * bound position. It uses the same bean type as ChildAdapter, but every row uses the single
 * item_today layout.
 */
package com.beltalia.momo.module.chatroomlist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.ChatList

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_today.*
import kotlinx.android.synthetic.main.item_today.view.*

class TodayAdapter(val list: ArrayList<ChatList.ListBean>, private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<CommonHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_today, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val bean = list[position]
        FreeImageLoader.getInstance().displayCircula(
            holder.containerView.context,
            holder.iv_bg,
            bean.room_icon, 10, 0
        )
        holder.tv_hotValue.text = bean.popularity.toString()
        holder.tv_name.text = bean.room_name
        holder.containerView.setOnClickListener {
            itemClick.invoke(position)
        }
        // Both branches set visibility because a recycled holder may still show the city of an
        // earlier item; null or "" hides it.
        if (bean.city != null && bean.city != ""){
            holder.tv_city.visibility = View.VISIBLE
            holder.tv_city.text = bean.city
        }else{
            holder.tv_city.visibility = View.GONE
        }
        FreeImageLoader.getInstance()
            .display(holder.containerView.context, holder.containerView.type_iv, bean.cat_img)
        // type_name is set here without brackets and without the empty check that ChildAdapter's
        // list rows apply.
        holder.containerView.type_tv.setText(bean.type_name)

    }
}
