/*
 * Shows a cancelable, centered, full-width dialog whose single ImageView is filled from url by
 * FreeImageLoader in onCreate; back or a tap outside closes it.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R

class DialogShowLight(context: Context,var url:String):Dialog(context, R.style.dialogstyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.CENTER)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_showlight)
        // url is read only here, once per dialog instance, so changing it later does not reload an
        // image already shown.
        FreeImageLoader.getInstance().display(context,findViewById<ImageView>(R.id.iv_light),url)
    }

}
