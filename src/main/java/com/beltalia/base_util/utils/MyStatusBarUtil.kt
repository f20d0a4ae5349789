package com.beltalia.base_util.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager

class MyStatusBarUtil {
    companion object {
        /**
         * The page is laid out under the status bar, which gets the given colour (0 = transparent, so
         * the page's header shows through). darkIcons asks for dark status icons, for a light bar.
         */
        fun setStatusBarColor(activity: Activity, color: Int, darkIcons: Boolean) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (darkIcons) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.decorView.systemUiVisibility = flags
            window.statusBarColor = color
        }
    }
}
