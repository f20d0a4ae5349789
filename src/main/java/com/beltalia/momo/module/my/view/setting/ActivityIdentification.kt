/*
 * Shows the values passed in the launching intent as the "name" and "card" extras in two text
 * views, under a fixed title.
 */
package com.beltalia.momo.module.my.view.setting

import android.widget.TextView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity

class ActivityIdentification : BaseActivity() {
    override val useTitleBar: Boolean
        get() = true
    override val bindLayout: Int
        get() = R.layout.activity_identification

    override fun initData() {
        setTitleBarText("实名认证")
        val name = "${intent.getStringExtra("name").toString()}"
        val card = "${intent.getStringExtra("card").toString()}"
        var tvn: TextView = findViewById(R.id.tvName)
        tvn.setText(name)
        var tvc: TextView = findViewById(R.id.tvCard)
        tvc.setText(card)
    }
}
