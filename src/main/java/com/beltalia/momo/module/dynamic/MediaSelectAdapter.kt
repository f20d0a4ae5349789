/*
 * Drives a media picker grid of up to nine Picture items plus a trailing add cell. getItemCount
 * decides whether the add cell exists, and onBindViewHolder draws it at position data.size. Taps
 * on the add cell call AddPicCallback.add, while taps on a media cell call itemOnClick. Delete
 * buttons edit data directly and rebind every cell, so data is the only state held here.
 */
package com.beltalia.momo.module.dynamic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.entity.Picture

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_media.view.*

/**
 * (你只需要保存这一个数据：data)
 */
class MediaSelectAdapter(val data: MutableList<Picture>, private val callback: AddPicCallback) : RecyclerView.Adapter<MediaSelectAdapter.Holder>() {
    /**
     * 回调
     */
    interface AddPicCallback {
        /**
         * Called when the trailing add cell is tapped.
         */
        fun add()
        /**
         * Receives the index into data of a tapped media cell.
         */
        fun itemOnClick(position: Int)
    }

    // LayoutContainer lets synthetic view lookups go through containerView.
    class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer


    override fun onCreateViewHolder(parent: ViewGroup, position: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false))
    }

    override fun getItemCount(): Int {
        // A single video (status "2") gets no add cell; otherwise 1 to 8 items get one extra cell.
        // For example, 3 pictures give 4 cells, with the add cell at position 3. An empty list
        // gives 0 cells, and 9 items give 9.
        return if (data.size == 1 && data[0].status == "2") {
            data.size
        } else {
            if (1 <= data.size && data.size <= 8) {
                data.size + 1
            } else {
                data.size
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        //如果是2（视频），显示三角形
        holder.containerView.imPlay.visibility = View.GONE
        // Positions past data are the add cell; given getItemCount, data.size is never 9 here.
        if (position >= data.size) {
            if (data.size != 9) {
                holder.containerView.pic_iv.scaleType = ImageView.ScaleType.FIT_XY
                FreeImageLoader.getInstance().display(holder.containerView.context, holder.containerView.pic_iv, R.drawable.ic_pic_add)
                holder.containerView.pic_delete_iv.visibility = View.GONE
            }
        } else {
            if (data[position].status == "2") {
                holder.containerView.imPlay.visibility = View.VISIBLE
            } else {
                holder.containerView.imPlay.visibility = View.GONE
            }
            // Reset on each bind, since the add cell sets FIT_XY on the same recycled view.
            holder.containerView.pic_iv.scaleType = ImageView.ScaleType.CENTER_CROP
            FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.containerView.pic_iv, data[position].url,10, R.drawable.ic_launcher_round_qinba)
            holder.containerView.pic_delete_iv.visibility = View.VISIBLE
        }
        holder.containerView.pic_delete_iv.setOnClickListener {

            // Removes at the bound position; notifyDataSetChanged rebinds every cell, so the
            // captured positions stay current.
            data.removeAt(position)
            notifyDataSetChanged()
        }
        holder.itemView.setOnClickListener {
            // Add fires only on the add cell; every other position is a media index reported
            // through itemOnClick.
            if (position == data.size && data.size != 9) {
                callback.add()
            }
            if (position != data.size) {
                callback.itemOnClick(position)
            }
        }
    }
}
