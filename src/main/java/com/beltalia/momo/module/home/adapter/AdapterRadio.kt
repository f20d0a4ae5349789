/*
 * Shows a looping feed of dating messages, each row drawing the poster's circular avatar and a
 * "nickname:content" line. getItemCount reports Int.MAX_VALUE, and onBindViewHolder maps every
 * position back onto the list with a modulo, so the feed scrolls without end and repeats from the
 * first message.
 */
package com.beltalia.momo.module.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.Datinglist
import kotlinx.android.synthetic.main.item_home_radio.view.*

class AdapterRadio(private val datingSquare: MutableList<Datinglist>) :
    RecyclerView.Adapter<CommonHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {

        return CommonHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_radio, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // Guards the modulo below, which would throw ArithmeticException on division by zero for
        // an empty list; in that case the row is left as inflated.
        if (datingSquare.size <= 0) return
        // Endless list: positions wrap around the data
        val index = position % datingSquare.size
        val datinglist = datingSquare[index]
        FreeImageLoader.getInstance()
            .displayCircula(
                holder.containerView.context,
                holder.containerView.iv_userIcon,
                datinglist.head_pic, 30, 0
            )
        val text = datinglist.nickname + ":" + datinglist.content
        holder.containerView.tv_content.text = text
        holder.containerView.tv_content.setTextColor(
            when (index % 5) {
                0 -> holder.containerView.context.resources.getColor(R.color.radio_text_1)
                1 -> holder.containerView.context.resources.getColor(R.color.radio_text_2)
                2 -> holder.containerView.context.resources.getColor(R.color.radio_text_3)
                3 -> holder.containerView.context.resources.getColor(R.color.radio_text_4)
                4 -> holder.containerView.context.resources.getColor(R.color.radio_text_5)
                else -> holder.containerView.context.resources.getColor(R.color.colorPrimary)
            }
        )
    }


    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }
}
