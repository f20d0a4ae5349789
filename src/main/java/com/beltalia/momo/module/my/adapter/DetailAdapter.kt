/*
 * Binds each Detail item to an item_detail row by writing desc, change_time and change_money into
 * three text views. There is no click handling in the binding.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Detail

class DetailAdapter(val list: ArrayList<Detail>, private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<CommonHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
        CommonHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_detail, parent, false)
        )

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {

        val detail = list[position]

        holder.containerView.findViewById<TextView>(R.id.tv_account_content).text = detail.desc
        holder.containerView.findViewById<TextView>(R.id.tv_account_date).text = detail.change_time
        // change_money is shown exactly as stored, with no formatting.
        holder.containerView.findViewById<TextView>(R.id.tv_account_num).text = detail.change_money


    }
}
