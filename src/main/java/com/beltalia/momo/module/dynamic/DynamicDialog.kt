/*
 * Shows a cancelable, full-width dialog anchored to the bottom of the screen with a single text
 * action. Tapping the text calls listener.finish and then dismisses; tapping close only dismisses.
 * If DialogTools.show returns null, nothing is shown and no listeners are attached.
 */
package com.beltalia.momo.module.dynamic

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.beltalia.momo.R
import com.beltalia.momo.common.interfaces.DynamicListener
import com.beltalia.momo.common.view.dialog.DialogTools
import kotlinx.android.synthetic.main.dialog_dt.view.*

object DynamicDialog {
    fun show(text: String, activity: Activity, listener: DynamicListener) {
        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_dt, null)
        val d = DialogTools.show(activity, v) ?: return
        d?.setCancelable(true)
        d?.window?.setGravity(Gravity.BOTTOM)
        d?.window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        d?.show()
        // The text and click handlers are set on the inflated view after the dialog is shown.
        v.tvText.text = text
        v.tvText.setOnClickListener {
            listener.finish()
            d?.dismiss()
        }
        v.tvClose.setOnClickListener {
            d?.dismiss()
        }
    }
}
