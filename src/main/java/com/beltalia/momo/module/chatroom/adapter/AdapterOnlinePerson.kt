/*
 * Builds rows for a list of OnlinePersonBean entries, using the same item_black_list layout as
 * AdapterOlineList to show avatar, nickname and perfect_number. The action button label is fixed,
 * and the userType string decides per bind whether the button is shown. Taps on a visible button
 * go back to the caller as a row position through itemOnClick2, and the caller must notify the
 * adapter after changing the list it passed in.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.OnlinePersonBean

class AdapterOnlinePerson(
    private val sellerListOneList:List<OnlinePersonBean>,
    val itemClick: ItemClickCallback,
    val userType: String,
    val type: String
):RecyclerView.Adapter<CommonHolder>() {
    interface ItemClickCallback{
        fun itemOnClick2(position:Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {

        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_black_list,parent,false))
    }

    override fun getItemCount(): Int {
        return sellerListOneList.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context,
            holder.containerView.findViewById(R.id.iv_head),sellerListOneList[position].head_pic,100,R.drawable.ic_launcher_round_qinba)
        holder.containerView.findViewById<TextView>(R.id.tv_name).text=sellerListOneList[position].nickname
        holder.containerView.findViewById<TextView>(R.id.tv_id).text=sellerListOneList[position].perfect_number.toString()
        holder.containerView.findViewById<TextView>(R.id.bt_handle).text="添加"
        // Only the exact string "1" hides the button, and any other userType shows it. Both
        // branches set visibility because holders are recycled, and a holder hidden in one bind
        // would otherwise stay hidden when reused.
        if (userType.equals("1")){
            holder.containerView.findViewById<TextView>(R.id.bt_handle).visibility= View.GONE

        }else{
            holder.containerView.findViewById<TextView>(R.id.bt_handle).visibility= View.VISIBLE
        }

        // The listener is replaced on every bind, so a recycled row reports the position it is
        // bound to now, not an earlier one.
        holder.containerView.findViewById<TextView>(R.id.bt_handle).setOnClickListener { itemClick.itemOnClick2(position) }
    }

}
