/*
 * Shows a numbered list of CROnline entries in item_cr_holding rows. Each row has its one-based
 * position, a circular avatar, the nickname, an "ID:"-prefixed perfect_number and a tappable
 * imHolding view. Taps go to the itemClick lambda with the row position. The list is a public,
 * mutable ArrayList, so callers can edit it directly but must then notify the adapter for rows and
 * positions to stay in step.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.CROnline

class CRHoldingAdapter(val  list:ArrayList<CROnline>, private val itemClick:(Int)->Unit):RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_cr_holding,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val item=list[position]
        // Numbering comes from position, not from any field of the entry, so position 0 shows "1"
        // and position 4 shows "5".
        holder.containerView.findViewById<TextView>(R.id.tvPos).text=(position+1).toString()
        FreeImageLoader.getInstance().displayCircle(holder.containerView.context,
            holder.containerView.findViewById(R.id.imHead),item.head_pic)
        holder.containerView.findViewById<TextView>(R.id.tvName).text=item.nickname
        // The prefix is joined with string concatenation, so a perfect_number of 1234 shows as
        // "ID:1234".
        holder.containerView.findViewById<TextView>(R.id.tvId).text="ID:"+item.perfect_number
        // imHolding is made visible on every bind, so a reused holder always shows it.
        holder.containerView.findViewById<TextView>(R.id.imHolding).visibility=View.VISIBLE
        // The lambda receives the position captured at this bind.
        holder.containerView.findViewById<TextView>(R.id.imHolding).setOnClickListener { itemClick.invoke(position) }

    }
}
