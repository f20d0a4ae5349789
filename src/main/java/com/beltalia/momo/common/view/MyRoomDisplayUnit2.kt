/*
 * A single seller cell that binds a SellerChild's avatar, fan count, distance and nickname. It
 * loads no image until setData is called.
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
import com.beltalia.momo.entity.SellerChild
import kotlinx.android.synthetic.main.my_room_display_unit2.view.*

class MyRoomDisplayUnit2@JvmOverloads constructor(
    val mContext: Context,
    val attrs: AttributeSet
) : FrameLayout(mContext, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.my_room_display_unit2, this)

    }


    fun setData(seller: SellerChild){
        // The avatar uses 10dp corners, with 0 passed as the loader's placeholder argument.
        FreeImageLoader.getInstance()
            .displayCircula(mContext,iv_bg,seller.head_pic, Utils.dp2px(context,10F),0)
        // When fans_num is null the label is left unchanged, so a cell that is bound again keeps
        // the previous seller's count.
        seller.fans_num?.let {
            tv_hotValue.setText(it.toString())
        }
        // The distance label is shown only for a non-null, non-empty juli and is hidden otherwise.
        if (seller.juli != null && seller.juli!!.length > 0) {
            tv_juli.setText(seller.juli)
            tv_juli.isVisible = true
        } else {
            tv_juli.isVisible = false
        }

        tv_name.setText(seller.nickname)

    }



}
