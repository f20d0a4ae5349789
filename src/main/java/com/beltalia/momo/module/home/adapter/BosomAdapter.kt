/*
 * Lists bound friends, or a single placeholder row when the list is empty. getItemCount,
 * getItemViewType and onBindViewHolder all branch on whether data is empty. The view type is the
 * layout resource id itself, which onCreateViewHolder inflates directly. Filled rows show the
 * avatar, name, bind time and wait_partner_time. Taps on the row and on its more icon reach the
 * ItemOnClickCallback with the friend's user_id.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.BosomFriend
import kotlinx.android.synthetic.main.empty_layout.view.*
import kotlinx.android.synthetic.main.item_bosom_list.view.*

class BosomAdapter(
    val data: MutableList<BosomFriend>,
    private val itemOnClickCallback: ItemOnClickCallback
) :
    RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Reports one row for an empty list so the placeholder still appears; for example, 0
        // friends gives 1 row and 3 friends gives 3.
        return if (data.size > 0) data.size else 1;
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        if (data.size > 0) {
            val entity = data[position]
            FreeImageLoader.getInstance().displayCircle(
                holder.itemView.context,
                holder.containerView.bosom_head_iv,
                entity.head_pic
            );
            holder.containerView.bosom_name_tv.text = entity.nickname
            holder.containerView.bosom_time_tv.text = entity.bind_time
            holder.containerView.accompany_time_tv.text = entity.wait_partner_time

            holder.itemView.setOnClickListener {
                itemOnClickCallback.itemOnClickCallback(entity.user_id);
            }
            holder.containerView.bosom_more_iv.setOnClickListener {
                // The more icon is passed along with the user id, so the callback receives the
                // exact view that was tapped.
                itemOnClickCallback.removeFriend(entity.user_id, holder.containerView.bosom_more_iv)
            }
        } else {
            // Placeholder text is fixed in code rather than read from string resources, so it does
            // not follow the device language.
            holder.containerView.empty_text_tv.text = "在商店获取宝石赠送好友即可结为挚友"
            FreeImageLoader.getInstance()
                .display(
                    holder.itemView.context,
                    holder.containerView.empty_iv,
                    R.drawable.no_best_friend
                )
        }
    }

    // Both branches depend only on data size, never on position, so all rows share one type at any
    // moment.
    override fun getItemViewType(position: Int): Int {
        return if (data.size > 0) {
            R.layout.item_bosom_list
        } else {
            R.layout.empty_layout
        }
    }

    interface ItemOnClickCallback {
        fun itemOnClickCallback(userId: String);

        fun removeFriend(userId: String, view: View);
    }
}
