/*
 * Lists gifts that have not been lit, one row per entry, showing each gift's image, name and
 * price. The gift image is drawn in grayscale through a color filter on its ImageView.
 */
package com.beltalia.momo.module.home.adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.UnLightGift

import kotlinx.android.synthetic.main.item_un_light_gift.view.*

class UnLightGiftAdapter(val data: List<UnLightGift>) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_un_light_gift, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // There is no placeholder row, so an empty list shows nothing.
        return data.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        var unLightGift = data[position]
        FreeImageLoader.getInstance()
            .display(holder.itemView.context,holder.containerView.gift_iv, unLightGift.gift_image)
        holder.containerView.gift_name_tv.text = unLightGift.name
        holder.containerView.gift_price_tv.text = unLightGift.money

        val cm = ColorMatrix()
        cm.setSaturation(0F) //饱和度（灰色饱和）
        val f = ColorMatrixColorFilter(cm) //颜色矩阵 颜色过滤
        // The filter sits on the ImageView rather than on the loaded bitmap, so it grays whatever
        // image the loader later places there. Setting it on every bind keeps recycled rows gray
        // as well.
        holder.containerView.gift_iv.colorFilter = f
    }

}
