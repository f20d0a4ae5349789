/*
 * Renders a ranking list of rmLinkBean entries in item_chat_link rows. The first three rows get
 * fixed ranking drawables and the rest a printed number, and every row shows avatar, level image,
 * nickname, perfect_number and rank_money. Rank comes only from list position, so rows are ranked
 * in the order the caller supplies the list. Tapping a row starts ActivityUserHome with that
 * entry's user_id.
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

class AdapterRmLink(private val list:List<rmLinkBean>,val itemClick: ItemClickCallback):RecyclerView.Adapter<CommonHolder>() {
    interface ItemClickCallback{
        fun itemOnClick()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {

        return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_link,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val bean=list[position]
        // Positions 0, 1 and 2 map to chat_room_ranking_list_1, 2 and 3 on iv_link, with tv_link
        // hidden. Every later position hides the image and prints the one-based rank, so position
        // 3 shows "4" and position 9 shows "10".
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
            // Each branch sets both views' visibility because holders are recycled. A row first
            // bound at position 0 and reused at position 7 would otherwise keep the badge image
            // showing above the number.
            holder.containerView.findViewById<ImageView>(R.id.iv_link).visibility= View.GONE
            holder.containerView.findViewById<TextView>(R.id.tv_link).visibility= View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_link).text="${position+1}"
        }
        FreeImageLoader.getInstance().displayCircula(holder.containerView.context,
            holder.containerView.findViewById(R.id.iv_head),list[position].head_pic,100,R.drawable.ic_launcher_round_qinba)
        // level_img is loaded into iv_mark with chat_room_ranking_list_meili passed as the
        // loader's last argument. AdapterRmLink2 passes chat_room_ranking_list_jinbi here instead.
        FreeImageLoader.getInstance().displayDef(holder.containerView.context,
            holder.containerView.findViewById(R.id.iv_mark),list[position].level_img,R.drawable.chat_room_ranking_list_meili)
        holder.containerView.findViewById<TextView>(R.id.tv_name).text=list[position].nickname
        holder.containerView.findViewById<TextView>(R.id.tv_id).text=list[position].perfect_number.toString()
        holder.containerView.findViewById<TextView>(R.id.tv_num).text=list[position].rank_money
        // The typeface is set on every bind, so any recycled row shows rank_money in the same
        // DINPro black italic font.
        holder.containerView.findViewById<TextView>(R.id.tv_num).typeface= TypefaceUtil.getDINPro_BlackItalic(holder.containerView.context)

        // The whole row is the click target, and user_id is converted to a String and put under
        // the "user_id" key. Because position is captured at bind time, the list must be notified
        // after changes, or a tap may open the wrong user.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                holder.containerView.context.startActivity(Intent(holder.containerView.context,ActivityUserHome::class.java)
                    .putExtra("user_id",list[position].user_id.toString()))
            }

        })
    }


}
