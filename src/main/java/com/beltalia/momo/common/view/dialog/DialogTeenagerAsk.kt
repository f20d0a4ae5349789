/*
 * Shows a centred, full-width dialog that closes on back or an outside tap. Its tv_bt button
 * dismisses it, and its tv_int_teenager button opens ActivityTeenagersType from the dialog's
 * context.
 */
package com.beltalia.momo.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.beltalia.momo.R
import com.beltalia.momo.module.my.view.ActivityTeenagersType

class DialogTeenagerAsk constructor(context: Context) : Dialog(context, R.style.dialogstyle){
    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        getWindow()!!.setGravity(Gravity.CENTER)
        getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_teenager_askj)
        findViewById<TextView>(R.id.tv_bt).setOnClickListener(object: View.OnClickListener {
            public override fun onClick(v:View){
                this@DialogTeenagerAsk.dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_int_teenager).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The dialog is not dismissed here, so it stays showing behind the started
                // activity until the user closes it.
                this@DialogTeenagerAsk.getContext().startActivity(Intent(this@DialogTeenagerAsk.getContext(),ActivityTeenagersType::class.java))
            }
        })
    }
}
