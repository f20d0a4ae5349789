/*
 * Lists image URLs as rounded thumbnails in item_img, with default_round as the placeholder, and
 * passes the tapped position to itemClick. The radius argument 15 goes to
 * FreeImageLoader.displayCircula.
 */
package com.beltalia.momo.module.dynamic

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder

import kotlinx.android.synthetic.main.item_img.view.*

import java.util.ArrayList

class  ImgsAdapter(val list:ArrayList<String>,private val itemClick:(Int)->Unit) :RecyclerView.Adapter<CommonHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_img,parent,false)
        return CommonHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val url = list[position]
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context,holder.containerView.image,url,15,R.drawable.default_round)

        // The listener captures the bound position, so edits to list need a notify call to rebind
        // it.
        holder.containerView.setOnClickListener {
            itemClick(position)
        }
    }
}
