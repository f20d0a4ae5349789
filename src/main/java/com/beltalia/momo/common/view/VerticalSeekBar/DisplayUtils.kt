package com.beltalia.momo.common.view.VerticalSeekBar

import android.content.Context
import android.content.res.Resources

/** dp 换算像素(四舍五入) */
object DisplayUtils {

    fun dip2px(context: Context?, dpValue: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // A null context uses the system density. For example, 2dp at density 2.75 gives 5.5 + 0.5
        // = 6px.
        return (dpValue * density + 0.5f).toInt()
    }

    fun dp2px(context: Context?, dpValue: Float): Int = dip2px(context, dpValue)
}
