/*
 * Shows the gifts a user has received in a RecyclerView, or a single empty-state row when the list
 * is empty. getItemViewType returns a layout resource id, and onCreateViewHolder inflates that id
 * directly, so gift rows and the empty row use different layouts with one shared holder type. The
 * first three gifts get a rank badge, and the empty row's message depends on isMyself.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.GiftData

import kotlinx.android.synthetic.main.empty_layout.view.*
import kotlinx.android.synthetic.main.item_gift_wall.view.*

class GiftWallAdapter(private val isMyself: Boolean, val data: List<GiftData>) :
    RecyclerView.Adapter<CommonHolder>() {
    // viewType is the layout id chosen by getItemViewType, so it can be passed straight to
    // inflate.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // An empty list still gives one row, the empty placeholder: 3 gifts return 3, while 0
        // gifts return 1.
        return if(data.size>0) data.size else 1
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        if(data.size>0) {
            // This local shadows the list property, so within this block data is a single
            // GiftData.
            var data = data[position]
            FreeImageLoader.getInstance()
                .display(holder.itemView.context, holder.containerView.gift_iv, data.gift_image)
            // Name and count are joined with an x; for example, a name of Rose with gift_num 3
            // shows Rosex3.
            holder.containerView.gift_name_tv.text = "${data.name}x${data.gift_num}"
            // Positions 0, 1 and 2 get the first, second and third badges. Later rows hide the
            // badge explicitly, since a recycled holder may still show one.
            when (position) {
                0 -> {
                    holder.containerView.top_sign_iv.visibility = View.VISIBLE
                    FreeImageLoader.getInstance()
                        .display(holder.itemView.context, holder.containerView.top_sign_iv, R.drawable.homepage_top_one)
                }
                1 -> {
                    holder.containerView.top_sign_iv.visibility = View.VISIBLE
                    FreeImageLoader.getInstance()
                        .display(holder.itemView.context, holder.containerView.top_sign_iv, R.drawable.homepage_top_two)
                }
                2 -> {
                    holder.containerView.top_sign_iv.visibility = View.VISIBLE
                    FreeImageLoader.getInstance()
                        .display(holder.itemView.context, holder.containerView.top_sign_iv, R.drawable.homepage_top_three)

                }
                else ->
                    holder.containerView.top_sign_iv.visibility = View.GONE
            }
        }else{
            // isMyself picks a first-person message for the viewer's own wall, or a third-person
            // one otherwise.
            holder.containerView.empty_text_tv.text = if(isMyself) "您还没有收到礼物哦~" else "Ta还没有收到礼物哦~"
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(data.size>0)R.layout.item_gift_wall else R.layout.empty_layout
    }

}
