/*
 * Renders a ranked list of rmLinkBean entries into item_chat_link rows: a drawable badge for the
 * top three positions, a one-based number for the rest, plus avatar, level image, nickname,
 * perfect_number and rank_money. Rank is taken only from the list order supplied by the caller.
 * Tapping anywhere on a row starts ActivityUserHome with the entry's user_id as a String extra.
 * The binding matches AdapterRmLink except for the last argument passed when loading iv_mark.
 */
package com.beltalia.momo.module.chatroom.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.tools.TypefaceUtil
import com.beltalia.momo.entity.rmLinkBean
import com.beltalia.momo.module.home.view.ActivityUserHome

class AdapterRmLink2(private val list:List<rmLinkBean>,val itemClick: ItemClickCallback):RecyclerView.Adapter<CommonHolder>() {
    interface ItemClickCallback{
        fun itemOnClick()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {

        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_chat_link,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val bean=list[position]
        // Positions 0 to 2 select chat_room_ranking_list_1, 2 or 3 on iv_link and hide tv_link.
        // For example, position 2 shows the third drawable, while position 5 falls to the last
        // branch and prints "6".
        if (position==0){
            holder.containerView.findViewById<ImageView>(R.id.iv_link).setImageResource(R.drawable.chat_room_ranking_list_1)
            holder.containerView.findViewById<TextView>(R.id.tv_link).visibility= View.GONE
            holder.containerView.findViewById<ImageView>(R.id.iv_link).visibility= View.VISIBLE
        }else if (position==1){
            holder.containerView.findViewById<ImageView>(R.id.iv_link).setImageResource(R.drawable.chat_room_ranking_list_2)
            holder.containerView.findViewById<TextView>(R.id.tv_link).visibility= View.GONE
            holder.containerView.findViewById<ImageView>(R.id.iv_link).visibility= View.VISIBLE
        }else if (position==2){
            holder.containerView.findViewById<ImageView>(R.id.iv_link).setImageResource(R.drawable.chat_room_ranking_list_3)
            holder.containerView.findViewById<TextView>(R.id.tv_link).visibility= View.GONE
            holder.containerView.findViewById<ImageView>(R.id.iv_link).visibility= View.VISIBLE
        }else{
            // Both views get an explicit visibility in every branch because a recycled holder
            // keeps whatever state its previous bind left behind.
            holder.containerView.findViewById<ImageView>(R.id.iv_link).visibility= View.GONE
            holder.containerView.findViewById<TextView>(R.id.tv_link).visibility= View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_link).text="${position+1}"
        }
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context,
            holder.containerView.findViewById(R.id.iv_head),list[position].head_pic,100,R.drawable.ic_launcher_round_qinba)
        // level_img goes into iv_mark with chat_room_ranking_list_jinbi as the final argument.
        // This is the one place the row differs from AdapterRmLink.
        FreeImageLoader.getInstance().displayDef(holder.containerView.context,
            holder.containerView.findViewById(R.id.iv_mark),list[position].level_img,R.drawable.chat_room_ranking_list_jinbi)
        holder.containerView.findViewById<TextView>(R.id.tv_name).text=list[position].nickname
        holder.containerView.findViewById<TextView>(R.id.tv_id).text=list[position].perfect_number.toString()
        holder.containerView.findViewById<TextView>(R.id.tv_num).text=list[position].rank_money
        // The font comes from TypefaceUtil with the row's context and is applied on each bind, so
        // reused rows never keep another font.
        holder.containerView.findViewById<TextView>(R.id.tv_num).typeface= TypefaceUtil.getDINPro_BlackItalic(holder.containerView.context)

        // The listener is replaced on each bind and reads list.get(position) when tapped. If the
        // list changes without the adapter being notified, the index may point at a different
        // entry or past the end.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                holder.containerView.context.startActivity(
                    Intent(
                        holder.containerView.context,
                        ActivityUserHome::class.java
                    )
                        .putExtra("user_id", list.get(position).user_id.toString())
                )
            }

        })
    }


}
