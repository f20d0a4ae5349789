/*
 * Shows friends' broadcast messages, one row per Datings entry, with content, circular avatar,
 * name, age badge and level image. Taps and long presses report only the row position to an
 * ItemOnClickCallback. The caller therefore looks the entry up in data itself.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Datings
import kotlinx.android.synthetic.main.item_friend_broadcast_message.view.*

class FriendBroadcastMessageAdapter(
    val data: MutableList<Datings>,
    private val itemClickCallback: ItemOnClickCallback
) : RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_friend_broadcast_message, parent, false)
        );
    }

    override fun getItemCount(): Int {
        return data.size;
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val datings = data[position];
        holder.containerView.content_tv.text = datings.content;
        FreeImageLoader.getInstance().displayCircle(
            holder.itemView.context,
            holder.containerView.user_head_iv,
            datings.head_pic
        );
        // Sex is compared as the string "1", which selects the boy badge; any other value,
        // including an empty or unexpected one, selects the girl badge.
        if (datings.sex == "1") {
            holder.containerView.user_age_tv.setBackgroundResource(R.drawable.dynamic_age_boy);
        } else {
            holder.containerView.user_age_tv.setBackgroundResource(R.drawable.dynamic_age_gril);
        }
        // The age badge text and its background are set together, so the colour always matches the
        // sex of the entry being shown.
        holder.containerView.user_age_tv.text = datings.age;
        holder.containerView.user_name_tv.text = datings.nickname
        FreeImageLoader.getInstance().display(
            holder.itemView.context,
            holder.containerView.user_level_iv,
            datings.level_img
        );
        holder.itemView.setOnLongClickListener {
            // The position captured here comes from this bind. A caller indexing data with it gets
            // the matching entry only while rows are rebound after the list changes.
            this.itemClickCallback.longClickCallback(position)
            // Returning true consumes the long press, so the click callback below does not
            // also fire when the finger lifts.
            return@setOnLongClickListener true;
        }
        holder.itemView.setOnClickListener {
            // A short tap reports the same bound position as the long press, so both callbacks
            // index data the same way.
            this.itemClickCallback.clickCallback(position);
        }
    }

    interface ItemOnClickCallback {
        fun clickCallback(position: Int);
        fun longClickCallback(pos: Int);
    }
}
