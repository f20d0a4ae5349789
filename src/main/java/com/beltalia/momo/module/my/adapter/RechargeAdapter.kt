/*
 * Shows recharge options as rows with a diamond count, a price and a checkbox, allowing a single
 * choice, in the same way as the pay method list. Bound checkboxes are collected in listCb. A tap
 * unchecks them all, checks the tapped row, stores its position in selectedPos so that rebinding
 * keeps it checked, and passes the position to itemClick.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Monelist

import java.util.ArrayList

class RechargeAdapter(val list: ArrayList<Monelist.ListBean>, private val itemClick: (pos: Int) -> Unit): RecyclerView.Adapter<CommonHolder>() {

    var listCb: ArrayList<CheckBox> = ArrayList()

    private var selectedPos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_recharge, parent, false)
        return CommonHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val bean = list[position]
        // diamond and amount are set as text exactly as they are, with no formatting of the count
        // or the price.
        holder.containerView.findViewById<TextView>(R.id.tvNum).text = bean.diamond

        holder.containerView.findViewById<TextView>(R.id.tvPrice).text = bean.amount
        listCb.add(holder.containerView.findViewById(R.id.cb))
        // The selected recharge option is checked when bound; the first one is preselected.
        holder.containerView.findViewById<CheckBox>(R.id.cb).isChecked = position == selectedPos
        holder.containerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                for (box in listCb) {
                    box.isChecked = false
                }
                holder.containerView.findViewById<CheckBox>(R.id.cb).isChecked = true
                selectedPos = position
                // The callback fires after the checkbox and selectedPos are updated, so the
                // receiver finds the new choice already shown.
                itemClick.invoke(position)
            }
        })

    }
}
