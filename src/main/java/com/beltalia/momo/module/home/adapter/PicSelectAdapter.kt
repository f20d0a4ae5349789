/*
 * Shows up to six pictures in a list, plus a trailing add tile while there are fewer than six.
 * Each picture row shows the image, a delete button and a review-status label; the add tile hides
 * both. Taps go to the AddPicCallback: add for the tile, itemOnClick for a picture, and delete for
 * the delete button. Deleting also removes the picture from the caller's mutable list and rebinds
 * every row, so the caller and this adapter share that list.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.entity.Picture

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pic.view.*

class PicSelectAdapter(val data: MutableList<Picture>, private val callback: AddPicCallback) :
    RecyclerView.Adapter<PicSelectAdapter.Holder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pic, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Six is the cap. With 4 pictures there are 5 rows, the last being the add tile; with 6
        // pictures there are exactly 6 rows and no tile.
        return if (data.size < 6) data.size + 1 else data.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Positions below data.size are pictures; the only other position is the add tile at index
        // data.size.
        if (position < data.size) {
            val picture = data[position]
            holder.containerView.pic_iv.scaleType = ImageView.ScaleType.CENTER_CROP
            FreeImageLoader.getInstance()
                .displayCircula(
                    holder.containerView.context,
                    holder.containerView.pic_iv,
                    data[position].url,
                    10,
                    R.drawable.ic_launcher_round_qinba
                )

            // Both views are shown again because a holder recycled from the add tile has them set
            // to GONE.
            holder.containerView.pic_delete_iv.visibility = View.VISIBLE
            holder.containerView.pic_status_tv.visibility = View.VISIBLE

            // status is a string. "0" or empty shows the under-review label in white. "1" means
            // approved and clears the text. "2" shows the review-failed label in red.
            when (picture.status) {
                0.toString(), "" -> {
                    holder.containerView.pic_status_tv.text = "图片审核中"
                    holder.containerView.pic_status_tv.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.white
                        )
                    )
                }
                1.toString() -> {
                    holder.containerView.pic_status_tv.text = ""
                    holder.containerView.pic_status_tv.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.white
                        )
                    )
                }
                2.toString() -> {
                    holder.containerView.pic_status_tv.text = "审核未通过"
                    holder.containerView.pic_status_tv.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.redtext
                        )
                    )
                }
            }
        } else {
            if (data.size != 6) {
                // FIT_XY stretches the add icon across the tile, unlike the CENTER_CROP used for
                // pictures.
                holder.containerView.pic_iv.scaleType = ImageView.ScaleType.FIT_XY
                FreeImageLoader.getInstance()
                    .display(
                        holder.containerView.context,
                        holder.containerView.pic_iv,
                        R.drawable.ic_pic_add
                    )

                holder.containerView.pic_delete_iv.visibility = View.GONE
                holder.containerView.pic_status_tv.visibility = View.GONE

            }
        }
        // Listeners are set again on each bind and capture this bind's position. delete runs
        // before removeAt, so the callback gets the picture while it is still in the list.
        // notifyDataSetChanged then rebinds every row, which refreshes the captured positions.
        holder.containerView.pic_delete_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                callback.delete(data[position])
                data.removeAt(position)
                notifyDataSetChanged()
            }
        })

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The add tile sits at position data.size and only asks for a new picture while
                // below the six-picture cap.
                if(position == data.size && data.size != 6){
                        callback.add()
                }
                // Any picture row reports its own index.
                if(position != data.size)
                callback.itemOnClick(position)
            }
        })
    }

    class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer


    // The caller implements this to handle add, delete and tap events; delete receives the picture
    // before it is removed from the list.
    interface AddPicCallback{
        fun add()
        fun delete(pic:Picture?)
        fun itemOnClick(position:Int)
    }

}
