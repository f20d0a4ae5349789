/*
 * Lists pay methods as rows with an icon, a name and a checkbox, and keeps one of them checked.
 * Every bound checkbox is collected in listCb. A row tap unchecks all collected boxes, checks the
 * tapped one, records its position in selectedPos and then invokes itemClick, so later binds
 * redraw that same row as checked.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Monelist

import java.util.ArrayList

class PayStyleAdapter(val list: ArrayList<Monelist.PayListBean>, private val itemClick: (pos: Int) -> Unit): RecyclerView.Adapter<CommonHolder>() {

    var listCb: ArrayList<CheckBox> = ArrayList()

    private var selectedPos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_pay_style, parent, false)
        return CommonHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val bean = list[position]
        FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.findViewById(R.id.im), bean.icon)
        holder.containerView.findViewById<TextView>(R.id.tv).text = bean.pay_name
        listCb.add(holder.containerView.findViewById(R.id.cb))
        // The selected row is checked when bound. It starts at row 0, making the first pay method
        // the default choice before any tap.
        holder.containerView.findViewById<CheckBox>(R.id.cb).isChecked = position == selectedPos
        holder.containerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every currently bound checkbox has been added to listCb, so clearing them all
                // before checking the tapped one leaves at most one visible row checked.
                for (box in listCb) {
                    box.isChecked = false
                }
                holder.containerView.findViewById<CheckBox>(R.id.cb).isChecked = true
                // selectedPos must be updated too; otherwise a row that is scrolled off and bound
                // again would fall back to the previous choice.
                selectedPos = position
                itemClick.invoke(position)
            }
        })

    }
}
