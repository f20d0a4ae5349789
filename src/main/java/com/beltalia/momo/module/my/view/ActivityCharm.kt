/*
 * Shows the user's wages_money from SP and links to the withdraw and exchange screens, plus a
 * detail screen from the title bar icon. initData calls isRegisterEventBus, and an event with code
 * 16777238 re-reads the stored value so the number updates while the screen is open.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.view.View
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_charm.*

/**
 * 我的魅力值
 */
class ActivityCharm : BaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_charm
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun setListeners() {
        click(tvWithdraw, tvExchange)
    }

    // Only code 16777238 is handled. Other codes and a null event are ignored.
    override fun receiveEvent(event: EventBase<Any>?) {
        when (event?.code) {
            16777238 -> {
                setView()
            }
        }
    }
    private fun setView() {
        tvCharm.text = SP.getUserObj().wages_money
    }
    override fun initData() {
        isRegisterEventBus()
        setTitleBarText("魅力值")
        setTitleBarRight(R.drawable.bt_mx)
        setTitleBarRightClick {startActivity(Intent(this,ActivityMeiDetail::class.java))  }
        tvCharm.text = SP.getUserObj().wages_money
        setView()
    }

    // Withdraw opens ActivityWithdraw and exchange opens ActivityConversion. Neither passes
    // extras.
    override fun onWidgetsClick(v: View) {
        when (v.id) {
            tvWithdraw.id -> {
                startActivity(Intent(this, ActivityWithdraw::class.java))
            }
            tvExchange.id -> {
                startActivity(Intent(this, ActivityConversion::class.java))
            }
        }
    }
}
