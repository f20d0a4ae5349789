/*
 * Shows a profile's photos in a RecyclerView, adding an "add" cell for the owner and an
 * empty-state cell for a visitor who finds no photos. getItemViewType returns a layout resource
 * id, and onCreateViewHolder inflates that id directly, so the view type and the layout are the
 * same value. onBindViewHolder fills in the photo, the delete icon and the review status, and
 * passes clicks to PicSelectAdapter.AddPicCallback. The photos list is the caller's own ArrayList,
 * so a delete removes from it in place and then rebinds every cell.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Picture

/**
 * isMyself switches on the owner-only parts: the add cell, the delete icons and the status labels.
 */
class UserHomePhotoAdapter(private val isMyself: Boolean, private val photos: ArrayList<Picture>, private val addPicCallback: PicSelectAdapter.AddPicCallback) :
    RecyclerView.Adapter<CommonHolder>() {


    /**
     * The view type is a layout id, so it is inflated as it is; attaching the view is left to the
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)   =
        CommonHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    // Own profile shows an extra "add" cell while fewer than 8 photos; otherwise one empty cell when there are none
    override fun getItemCount() =
        if (isMyself && photos.size < 8) photos.size + 1 else {
            if (photos.size > 0) photos.size else 1
        }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // A visitor with no photos gets the single empty_layout cell, and it is only given its
        // placeholder text.
        if (!isMyself && photos.size <= 0) {
            holder.containerView.findViewById<TextView>(R.id.empty_text_tv).text = "这里空空如也~"
        }else{
        // Positions below photos.size are photos. The position past the end exists only for the
        // owner with fewer than 8 photos; for example, 3 photos give 4 items and position 3 is the
        // add cell.
        if (position < photos.size) {
            try {
                val picture = photos[position]
                val url = picture.url
                // The scale type is reset on every bind because a recycled holder may last have
                // shown the add icon with FIT_XY.
                holder.containerView.findViewById<ImageView>(R.id.photo_iv).scaleType =
                    ImageView.ScaleType.CENTER_CROP
                FreeImageLoader.getInstance().displayCircula(holder.containerView.context,holder.containerView.findViewById<ImageView>(R.id.photo_iv),  url, 10, R.drawable.ic_launcher_round_qinba)
                holder.containerView.findViewById<ImageView>(R.id.pic_delete_iv).visibility =
                    if (isMyself) View.VISIBLE else View.GONE
                if (isMyself) {
                    holder.containerView.findViewById<TextView>(R.id.pic_status_tv).visibility =
                        View.VISIBLE
                    // Status "0" shows a white label and "2" shows a red one, while "1" clears the
                    // text.
                    when (picture.status) {
                        "0" -> {
                            holder.containerView.findViewById<TextView>(R.id.pic_status_tv).text =
                                "图片审核中"
                            holder.containerView.findViewById<TextView>(R.id.pic_status_tv)
                                .setTextColor(
                                    ContextCompat.getColor(holder.itemView.context, R.color.white)
                                )
                        }
                        "1" -> {
                            holder.containerView.findViewById<TextView>(R.id.pic_status_tv).text = ""
                            holder.containerView.findViewById<TextView>(R.id.pic_status_tv)
                                .setTextColor(
                                    ContextCompat.getColor(holder.itemView.context, R.color.white)
                                )
                        }
                        "2" -> {
                            holder.containerView.findViewById<TextView>(R.id.pic_status_tv).text =
                                "审核未通过"
                            holder.containerView.findViewById<TextView>(R.id.pic_status_tv)
                                .setTextColor(
                                    ContextCompat.getColor(holder.itemView.context, R.color.redtext)
                                )
                        }
                    }
                }else{
                    holder.containerView.findViewById<TextView>(R.id.pic_status_tv).visibility =
                        View.GONE
                }
            } catch (e: Exception) {
                System.out.println(e.toString())
            }

        } else {
            // This reaches the add icon for the owner, including an owner with 0 photos, whose
            // single cell at position 0 uses item_user_photo.
            if (photos.size!=8 && isMyself) {
                holder.containerView.findViewById<TextView>(R.id.pic_status_tv).visibility =
                    View.GONE
                holder.containerView.findViewById<ImageView>(R.id.photo_iv).scaleType =
                    ImageView.ScaleType.FIT_XY

                FreeImageLoader.getInstance().display(holder.containerView.context,holder.containerView.findViewById<ImageView>(R.id.photo_iv), R.drawable.ic_pic_add)
                holder.containerView.findViewById<ImageView>(R.id.pic_delete_iv).visibility =
                    View.GONE
            }
        }
        // The picture goes to the callback before it is removed. notifyDataSetChanged then rebinds
        // every cell, so the captured positions are refreshed, and going from 8 to 7 photos brings
        // back the add cell.
        holder.containerView.findViewById<ImageView>(R.id.pic_delete_iv).setOnClickListener {
            addPicCallback.delete(photos.get(position))
            photos.removeAt(position)
            notifyDataSetChanged()
        }
        holder.itemView.setOnClickListener {
            // For example, an owner with 3 photos who taps position 3 triggers add(), and a tap on
            // any photo triggers itemOnClick. A visitor with no photos taps position 0, which
            // equals size 0, so neither callback fires.
            if (position == photos.size && photos.size != 8 && isMyself) {
                addPicCallback.add()
            }

            if (position != photos.size) {
                addPicCallback.itemOnClick(position)
            }
        }
    }
    }
    /**
     * These branches match getItemCount: empty_layout is chosen only when there are no photos and
     * the viewer is not the owner.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isMyself && photos.size<8){
            R.layout.item_user_photo
        }else{
            if(photos.size>0){
                R.layout.item_user_photo
            }else{
                R.layout.empty_layout
            }
        }

    }

}
