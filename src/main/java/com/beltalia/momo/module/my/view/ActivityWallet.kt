/*
 * Shows two balances read from the cached user object returned by SP.getUserObj, and redraws them
 * when an event bus event with code 16777238 arrives. Two tiles open ActivityBayCoin and
 * ActivityCharm.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.view.View
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_wallet.*

/**
 * 我的钱包
 */
class ActivityWallet : BaseActivity() {
    override fun bindLayout() = R.layout.activity_wallet
    override fun useTitleBar() = true
    override fun receiveEvent(event: EventBase<Any>?) {
        // A null event gives a null code through ?., which matches no branch, so it is ignored.
        when(event?.code){
            16777238->{
                setView()
            }
        }
    }
    override fun initData() {
        setTitleBarText("我的钱包")
        // Registration comes before the first setView, so this screen can receive the refresh
        // event while it is open.
        isRegisterEventBus()
        setView()
    }
    fun setView() {
        // The values come from the local SP copy, so they only change once something else updates
        // that stored object.
        var userObj = SP.getUserObj()
        tvCoin.setText(userObj.diamond_money)
        tvCharm.setText(userObj.wages_money)
    }
    override fun setListeners() {
        var views = arrayOf<View>(
            flCoin,
            flCharm
        )
        // The spread operator passes both tiles as varargs, and their clicks are then routed by
        // view id in onWidgetsClick.
        click(*views)
    }
    override fun onWidgetsClick(v: View) {
        when(v.id){
            flCoin.id->{
                startActivity(Intent(this,ActivityBayCoin::class.java))
            }
            flCharm.id->{
                startActivity(Intent(this,ActivityCharm::class.java))
            }
        }
    }

}
