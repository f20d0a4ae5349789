/*
 * Binds each AccostEntity to an item_accost row and turns taps into calls on ItemOnClickCallback;
 * the adapter changes no data itself. The switch shows status "1" as on. The text, voice and
 * picture icons appear for the codes "0", "1" and "2" in type_list.
 */
package com.beltalia.momo.module.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.AccostEntity

class AccostAdapter(val data: List<AccostEntity>, private val itemOnClickCallback: ItemOnClickCallback) :
    RecyclerView.Adapter<CommonHolder>() {
    /**
     * Implemented by the host. Every callback receives con_id except deleteAccost, which receives
     * the whole entity.
     */
    interface ItemOnClickCallback {
        fun editAccostName(conId: String)
        fun deleteAccost(entity: AccostEntity)
        fun openAccost(conId: String, isOpen: Boolean, view: CompoundButton)
        fun accostDetails(conId: String)//招呼语详情
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
        CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_accost, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val entity = data[position]
        holder.containerView.findViewById<TextView>(R.id.accost_name_tv).text = entity.title
        // This runs while a recycled holder may still carry the previous row's change listener.
        // The isPressed check below keeps such programmatic changes from reaching the callback.
        holder.containerView.findViewById<Switch>(R.id.open_accost_s).isChecked = entity.status == "1"
        holder.containerView.findViewById<ImageView>(R.id.accost_delete_iv).setOnClickListener {
            itemOnClickCallback.deleteAccost(entity)
        }
        holder.containerView.findViewById<ImageView>(R.id.edit_accost_iv).setOnClickListener {
            itemOnClickCallback.editAccostName(entity.con_id)
        }
        // Only a change made by touch is reported. The callback gets the status from before the
        // toggle, plus the switch, so the caller can act on it.
        holder.containerView.findViewById<Switch>(R.id.open_accost_s).setOnCheckedChangeListener { switchCompat, b ->
            if (switchCompat.isPressed) itemOnClickCallback.openAccost(entity.con_id, entity.status == "1", switchCompat)
        }
        holder.itemView.setOnClickListener {
            itemOnClickCallback.accostDetails(entity.con_id)
        }
        // All three icons are hidden first because holders are recycled; otherwise icons from an
        // earlier row would stay. For example, a type_list holding "0" and "2" shows the text and
        // picture icons only.
        holder.containerView.findViewById<ImageView>(R.id.text).visibility = View.GONE
        holder.containerView.findViewById<ImageView>(R.id.voice).visibility = View.GONE
        holder.containerView.findViewById<ImageView>(R.id.pic).visibility = View.GONE
        if (entity.type_list.contains("0")) holder.containerView.findViewById<ImageView>(R.id.text).visibility =
            View.VISIBLE
        if (entity.type_list.contains("1")) holder.containerView.findViewById<ImageView>(R.id.voice).visibility =
            View.VISIBLE
        if (entity.type_list.contains("2")) holder.containerView.findViewById<ImageView>(R.id.pic).visibility =
            View.VISIBLE

    }
}
