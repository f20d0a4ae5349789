/*
 * Lists former bound friends, falling back to a one-row placeholder when data is empty. In that
 * case the count is 1, the view type is empty_layout, and binding fills the placeholder text and
 * image. Otherwise each row shows the avatar, name, a bind_time-unbind_time range and
 * wait_partner_time. A row tap passes the friend's user_id to the callback lambda.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.BosomFriend
import kotlinx.android.synthetic.main.empty_layout.view.*
import kotlinx.android.synthetic.main.item_bosom_old_list.view.*

class BosomOldAdapter(
    val data: MutableList<BosomFriend>,
    private val itemOnClickCallback: (String) -> Unit
) :
    RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Keeps one row when there are no friends so the placeholder can bind; 4 friends give 4
        // rows.
        return if (data.size > 0) data.size else 1;
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        if (data.size > 0) {
            val entity = data[position]
            FreeImageLoader.getInstance().displayCircle(
                holder.itemView.context,
                holder.containerView.old_bosom_head_iv,
                entity.head_pic
            );
            holder.containerView.old_bosom_name_tv.text = entity.nickname
            // Joins the two stored times with a hyphen, so bind_time A and unbind_time B display
            // as "A-B".
            holder.containerView.bosom_time_tv.text = "${entity.bind_time}-${entity.unbind_time}"
            holder.containerView.accompany_time_tv.text = entity.wait_partner_time

            // Only the whole row is clickable here; this layout's binding sets no remove or more
            // action.
            holder.itemView.setOnClickListener {
                itemOnClickCallback(entity.user_id);
            }
        } else {
            holder.containerView.empty_text_tv.text = "在商店获取宝石赠送好友即可结为挚友"
            FreeImageLoader.getInstance()
                .display(
                    holder.itemView.context,
                    holder.containerView.empty_iv,
                    R.drawable.no_best_friend
                )
        }
    }

    // The layout id doubles as the view type and is inflated unchanged in onCreateViewHolder, so
    // the two methods must stay in step.
    override fun getItemViewType(position: Int): Int {
        return if (data.size > 0) {
            R.layout.item_bosom_old_list
        } else {
            R.layout.empty_layout
        }
    }
}
