/*
 * Shows the user's bound phone number in masked form under a "设置" title bar, and its change button
 * opens MySettingBindNPActivity to bind a different number.
 */
package com.beltalia.momo.module.my.view.setting

import android.content.Intent
import android.view.View

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_my_bind_phone.*

/**
 * MySettingBindPhoneActivity
 */
class MySettingBindPActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_my_bind_phone
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("设置")
        setTitleBarLeftClick {
            finish()
        }
        // A null mobile becomes "", which leaves tv_phone_num at its layout text.
        val phone = SP.getUserObj().mobile ?: ""
        if (phone.length > 0) {
            // Keeps characters 0–2 and 7–10, so "13812345678" shows as "+86138****5678";
            // substring(7, 11) requires at least 11 characters.
            tv_phone_num.text = "+86" + phone.substring(0, 3) + "****" + phone.substring(7, 11)
        }
        click(bt_change)
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            bt_change.id -> {
                // This screen stays on the back stack beneath the rebind screen.
                startActivity(Intent(this, MySettingBindNPActivity::class.java))
            }
        }

    }
}
