/*
 * A single room cell that shows a Today entry's icon, popularity, name, city and category. init
 * loads a fixed placeholder image into iv_bg, and setData later replaces that image and fills in
 * the text fields.
 */
package com.beltalia.momo.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.lzy.imagepicker.util.Utils
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.entity.Today
import kotlinx.android.synthetic.main.my_room_display_unit.view.*

class MyRoomDisplayUnit@JvmOverloads constructor(
    val mContext: Context,
    val attrs: AttributeSet
) : FrameLayout(mContext, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.my_room_display_unit, this)

        // placeholder background until setData is called
        FreeImageLoader.getInstance()
            .displayCircula(mContext,iv_bg,"https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596543668120&di=2e31ba4e4f18bf7c1fb34680984278a4&imgtype=0&src=http%3A%2F%2Fpic.qqtn.com%2Fup%2F2018-1%2F15156507834344755.jpg",12,0)

    }


    // The icon is drawn with 10dp corners converted to pixels, with default_round as the fallback
    // image passed to the loader.
    fun setData(today: Today){
        FreeImageLoader.getInstance()
            .displayCircula(mContext,iv_bg,today.room_icon, Utils.dp2px(mContext,10F),R.drawable.default_round)

        tv_hotValue.setText(today.popularity.toString())
        tv_name.setText(today.room_name)
        // The city label is shown only when city is non-null and non-empty; otherwise it is
        // hidden, so an earlier city is not left on screen.
        if (today.city != null && today.city!!.length > 0) {
            tv_city.setText(today.city)
            tv_city.isVisible = true
        } else {
            tv_city.isVisible = false
        }

        // The category icon and name are set from cat_img and type_name with no check for empty
        // values.
        FreeImageLoader.getInstance().display(type_iv.context,type_iv, today.cat_img)
        type_tv.setText(today.type_name)

    }



}
