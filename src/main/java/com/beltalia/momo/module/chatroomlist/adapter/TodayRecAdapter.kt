/*
 * Binds a list of TodayRec entries to item_today rows. Each row shows a rounded room icon,
 * popularity, room name, category image and type name, and shows a city label only when the city
 * is non-empty. A tap passes the row's position to the caller's lambda. The adapter reads the
 * caller's list directly, so the caller must notify the adapter after changing that list.
 */
package com.beltalia.momo.module.chatroomlist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lzy.imagepicker.util.Utils
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.TodayRec
import kotlinx.android.synthetic.main.item_today.view.*

class TodayRecAdapter(val list: ArrayList<TodayRec>, private val itemClick: (position: Int) -> Unit) :
        RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_today, parent, false)
        return CommonHolder(v)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val it = list[position]
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.containerView.iv_bg, it.room_icon, Utils.dp2px(holder.containerView.context, 10F), R.drawable.default_round)
        holder.containerView.tv_hotValue.text = it.popularity.toString()
        holder.containerView.tv_name.text = it.room_name
        // The lambda captures the position given at bind time.
        holder.containerView.setOnClickListener { itemClick(position) }

        FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.type_iv, it.cat_img)
        holder.containerView.type_tv.text = it.type_name
        // Both branches set visibility because rows are recycled. Without the GONE, a reused row
        // would keep the city label of the item bound before it.
        if (it.city != null && it.city.length > 0) {
            holder.containerView.tv_city.text = it.city
            holder.containerView.tv_city.visibility = View.VISIBLE
        } else {
            holder.containerView.tv_city.visibility = View.GONE
        }
    }

}
