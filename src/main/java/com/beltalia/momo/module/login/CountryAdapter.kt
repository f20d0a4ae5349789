/*
 * Binds a list of CountryData rows into a RecyclerView, each row showing a name and a dialing
 * code, and reports taps to the caller by adapter position.
 */
package com.beltalia.momo.module.login

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.entity.CountryData

class CountryAdapter(val list: ArrayList<CountryData>,
                     private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<CommonHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
        return CommonHolder(inflate)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val countryData = list[position]
        // The label is cn followed by the code, without its first plus, inside full-width
        // brackets, so cn "Italia" with code "+39" shows "Italia（39）".
        holder.containerView.findViewById<TextView>(R.id.tv).text = countryData.cn + "（" + countryData.code.replaceFirst("+", "") + "）"
        // The position is captured at bind time and handed to itemClick.
        holder.containerView.setOnClickListener { itemClick.invoke(position) }
    }

}
