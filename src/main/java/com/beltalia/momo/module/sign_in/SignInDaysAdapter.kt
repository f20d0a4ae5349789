/*
 * Renders one cell per SignDay from item_sign_in_days, labelling it with its 1-based day number,
 * loading the first gift's image and amount and marking days already signed. A day whose gift list
 * has exactly two entries gets the seven_day_bg background and shows a second gift image and
 * amount. Any other size hides those views and uses day_bg.
 */
package com.beltalia.momo.module.sign_in

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.SignDay

import kotlinx.android.synthetic.main.item_sign_in_days.view.*

class SignInDaysAdapter(
    val data: List<SignDay>
) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sign_in_days, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val day = data[position]

        with(holder.containerView) {
            // The label comes from list order: position 0 shows "1天" and position 6 shows "7天".
            day_num_tv.text = "${position + 1}天"
            // day.list[0] is read without a size check, so every SignDay needs at least one gift
            // entry.
            FreeImageLoader.getInstance().display(holder.itemView.context, gift_iv, day.list[0].image_url)
            gift_num_tv.text = day.list[0].data

            // Both branches set the background and the visibility of the extra views, so a
            // recycled holder does not keep the previous day's state.
            if (day.list.size == 2) {
                FreeImageLoader.getInstance().display(holder.itemView.context, day_bg_iv, R.drawable.seven_day_bg)
                more_gift_iv.visibility = View.VISIBLE
                more_gift_num_tv.visibility = View.VISIBLE
                FreeImageLoader.getInstance().display(holder.itemView.context,more_gift_iv, day.list[1].image_url)
                more_gift_num_tv.text = day.list[1].data
            } else {
                FreeImageLoader.getInstance().display(holder.itemView.context,day_bg_iv, R.drawable.day_bg)
                more_gift_iv.visibility = View.GONE
                more_gift_num_tv.visibility = View.GONE

            }

            // Only the exact string "1" shows the check mark; any other value hides it.
            is_checked_iv.visibility = if (day.is_sign == "1" ) View.VISIBLE else View.GONE
        }
    }
}
