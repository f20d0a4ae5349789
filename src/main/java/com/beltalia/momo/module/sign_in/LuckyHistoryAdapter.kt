/*
 * Binds each LuckyHistory.UserListBean in the given list to one row inflated from
 * item_lucky_history, copying four of its string fields into that row's text views by position.
 */
package com.beltalia.momo.module.sign_in

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.LuckyHistory

import kotlinx.android.synthetic.main.item_lucky_history.view.*

class LuckyHistoryAdapter(
    val data: List<LuckyHistory.UserListBean>
) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lucky_history, parent, false)
        return CommonHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // getItemCount reports data.size, so position stays within 0 until data.size while the
        // list is unchanged and this lookup does not go out of range.
        val bean = data[position]

        with(holder.containerView){
            data_tv.text = bean.date
            code_tv.text = bean.num
            bonuses_tv.text = bean.money
            nickname_tv.text = bean.nickname
        }
    }
}
