/*
 * Binds SellerChild entries to item_home_other rows with a head picture, a fan count, a nickname
 * and an optional juli label, and reports clicks to itemClick by position. Rows are recycled, so
 * each optional view is set in both branches and no value from an earlier item stays visible.
 */
package com.beltalia.momo.module.chatroomlist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lzy.imagepicker.util.Utils
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.SellerChild

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_home_other.*

class OhterRecAdapter(val list: ArrayList<SellerChild>, private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_other, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
            val child: SellerChild = list.get(position)
            // Unlike the sibling adapters, the 10 here goes through Utils.dp2px, so the image
            // loader gets a pixel value that scales with screen density.
            FreeImageLoader.getInstance().displayCircula(holder.containerView.context,holder.iv_bg,child.head_pic,
                Utils.dp2px(holder.containerView.context,10f),0)
            val fansNum: String? = child.fans_num
            // A null fans_num clears tv_hotValue.
            if (fansNum != null) {
                holder.tv_hotValue.setText(fansNum.toString())
            } else {
                holder.tv_hotValue.setText("")
            }
            holder.tv_name.setText(child.nickname)
            holder.containerView.setOnClickListener {
                itemClick.invoke(position)
            }
        val juli = child.juli
        // Only a non-null, non-empty juli shows the label; null or "" hides it with GONE, which
        // also removes its space from the row.
        if (juli != null && juli.length >0){
            holder.tv_juli.setText(juli)
            holder.tv_juli.visibility = View.VISIBLE
        }else{
            holder.tv_juli.visibility = View.GONE
        }
    }
}
