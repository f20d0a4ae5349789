/*
 * Lists room managers in the item_black_list layout. It reuses the blacklist row with a 解除 button
 * that reports the tapped position through ItemClickCallback. userType and type decide whether
 * that button is hidden for the whole list.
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
import com.beltalia.momo.entity.RoomManagerBean

class AdapterManager(private val sellerListOneList: MutableList<RoomManagerBean>, val itemClick: ItemClickCallback, val userType: String ,val type:String ) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_black_list, parent, false))
    }

    override fun getItemCount(): Int {
        return sellerListOneList.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context, holder.containerView.findViewById(R.id.iv_head), sellerListOneList.get(position).head_pic, 100, R.drawable.ic_launcher_round_qinba)
        holder.containerView.findViewById<TextView>(R.id.tv_name).setText(sellerListOneList.get(position).nickname)
        // perfect_number goes through toString so setText gets text rather than a resource id.
        holder.containerView.findViewById<TextView>(R.id.tv_id).setText(sellerListOneList.get(position).perfect_number.toString())

        // The button is hidden when userType is "1", or when type is "0" and userType is "2". For
        // example, userType "2" with type "1" keeps it visible. Both values are fixed for the
        // adapter, so every row gets the same result. A recycled holder therefore never needs its
        // visibility set back to VISIBLE.
        if(userType.equals("1")){
            holder.containerView.findViewById<TextView>(R.id.bt_handle).visibility=View.GONE
        }

        if(type.equals("0")&&userType.equals("2")){
            holder.containerView.findViewById<TextView>(R.id.bt_handle).visibility=View.GONE
        }


        holder.containerView.findViewById<TextView>(R.id.bt_handle).setText("解除")
        // The listener is set even when the button is gone, but a GONE view takes no taps. The
        // position passed is the one captured at this bind.
        holder.containerView.findViewById<TextView>(R.id.bt_handle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemClick.itemOnClick(position)
            }

        })


    }

    interface ItemClickCallback {
        fun itemOnClick(position: Int)
    }
}
