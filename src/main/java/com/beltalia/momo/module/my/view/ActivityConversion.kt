/*
 * Converts the user's wages_money into diamonds once a payment password is entered. The screen
 * shows the stored balance and ten times that amount, and the all button copies that product into
 * et_num. The submit button checks the input and opens PopEnterPassword. Its finish callback posts
 * wageDiamond with the amount, the password and user_id, then branches on the returned status.
 */
package com.beltalia.momo.module.my.view

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.IdentificationTools
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.inputkey.PopEnterPassword
import com.beltalia.momo.module.my.view.setting.MySettingPayPassActivity
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_conversion.*

/**
 * 魅力值兑换钻石
 */
class ActivityConversion : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_conversion
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        setTitleBarText("兑换钻石")
        setView()
    }

    private fun setView() {
        val user = SP.getUserObj()
        tvHave.text = user.wages_money
        // Example: a stored value of "12.5" shows as 125.0, the same product the all button writes
        // into et_num.
        tvNum.text = (user.wages_money?.toDouble())?.times(10).toString()
    }

    @SuppressLint("SetTextI18n")
    override fun setListeners() {
        click(tvAll, bt)
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            tvAll.id -> {
                et_num.setText((SP.getUserObj().wages_money?.toDouble())?.times(10).toString())
            }
            bt.id -> {
                var num = et_num.text.toString()
                if (num.isNotEmpty() && (num.toDoubleOrNull() ?: 0.0) > 0) {
                    val mPopEnterPassword = PopEnterPassword(this, et_num.text.toString(), "兑换钻石")
                    mPopEnterPassword.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    mPopEnterPassword.setOnInputFinishClickListerer {
                        // num was read when the button was pressed, so edits made while the popup
                        // is open are not sent. The amount is sent in Double form, so "50" becomes
                        // "50.0".
                        sendHttp(num.toDouble().toString(), it)
                    }
                } else {
                    ToastUtil.show("请输入你要兑换的数量")
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun sendHttp(num: String, pass: String) {
        NetWorkManager.getApi().wageDiamond(num, pass, SP.getUserObj().user_id.toString())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this).subscribe({
                    LogUtil.I(it.toString())
                    when (it.status) {
                        1 -> {
                            // Event 16777239 is posted to the event bus before the screen closes.
                            EventBusUtil.sendEvent(EventBase<Any>(16777239))
                            finish()
                        }
                        4 -> {
                            //http验证失败
                            IdentificationTools.sendSMHttp(this@ActivityConversion, null)
                        }
                        // Status 6 sends the user to MySettingPayPassActivity instead of showing a
                        // message.
                        6->{
                            startActivity(Intent(this@ActivityConversion, MySettingPayPassActivity::class.java))
                        }
                        else -> {
                            ToastUtil.show("" + it.text)
                        }
                    }
                }
                ) { ToastUtil.show("兑换失败") }
    }
}
