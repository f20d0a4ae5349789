/*
 * Fills item_income rows from a list of gift records, reaching the child views through the kotlinx
 * synthetic properties on the holder. Each row shows the sender's avatar, name, add_time, gift
 * icon and count. type decides how gift_money is shown. With type "0" the row uses the
 * chat_room_gift_detailed_meili drawable and a leading plus sign. Any other type uses
 * chat_room_ranking_list_jinbi and the bare amount.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.tools.TypefaceUtil
import com.beltalia.momo.entity.ConsuIncomeBean

import kotlinx.android.synthetic.main.item_income.*

class AdapterIncome(private val sellerListOneList: MutableList<ConsuIncomeBean>, val type: String) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_income, parent, false))
    }

    override fun getItemCount(): Int {
        return sellerListOneList.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.iv_head, sellerListOneList.get(position).head_pic, 100, R.drawable.ic_launcher_round_qinba)
        holder.tv_name.setText(sellerListOneList.get(position).nickname)
        // add_time and num are turned to strings so setText never takes them as resource ids.
        holder.tv_time.setText(sellerListOneList.get(position).add_time.toString())
        holder.tv_gf_num.setText(sellerListOneList.get(position).num.toString())
        // All three number labels, tv_mn_num, tv_x and tv_gf_num, get the same italic face from
        // TypefaceUtil on each bind.
        holder.tv_mn_num.typeface = TypefaceUtil.getDINPro_BlackItalic(holder.containerView.context)
        holder.tv_x.typeface = TypefaceUtil.getDINPro_BlackItalic(holder.containerView.context)
        holder.tv_gf_num.typeface = TypefaceUtil.getDINPro_BlackItalic(holder.containerView.context)

        FreeImageLoader.getInstance().display(holder.containerView.context, holder.iv_gift, sellerListOneList.get(position).gift_icon)
        // Example: gift_money 50 shows "+50" when type is "0" and "50" otherwise. Both branches
        // set the icon and the text, so a recycled row keeps nothing from its earlier entry.
        if (type.equals("0")) {
            holder.iv_mn.setImageResource(R.drawable.chat_room_gift_detailed_meili)
            holder.tv_mn_num.setText("+" + sellerListOneList.get(position).gift_money)
        } else {
            holder.iv_mn.setImageResource(R.drawable.chat_room_ranking_list_jinbi)
            holder.tv_mn_num.setText(sellerListOneList.get(position).gift_money.toString())
        }


    }

    interface ItemClickCallback {
        fun itemOnClick2(position: Int)
    }
}
