/*
 * Shows a list of extra modules as rows with an icon and a name, and reports taps by module name.
 * Each row is inflated from one layout and bound by position from the given list. A row's click
 * hands that item's name to the ItemClickCallback, so the receiver tells entries apart by name
 * rather than by index.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.module.my.view.MineFragment

class MineMoreModuleAdapter(val data: List<MineFragment.MoreModule>, private val itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<CommonHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_more_module, parent, false)
        return CommonHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val moreModule = data[position]
        FreeImageLoader.getInstance().display(holder.itemView.context, holder.containerView.findViewById(R.id.icon_iv), moreModule.icon)
        holder.containerView.findViewById<TextView>(R.id.name_tv).text = moreModule.name
        // The listener is set again on each bind, so a recycled row reports the name of the item
        // it now shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemClickCallback.itemClickCallback(moreModule.name)
            }
        })
    }

    interface ItemClickCallback{
        fun itemClickCallback(name: String)

    }
}
