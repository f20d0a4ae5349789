/*
 * Drives an income withdrawal screen: on an event it loads the withdrawal page data, shows the
 * balance, rule text and real-name status, and then collects the account, amount and password to
 * submit a withdrawal. loadData stores the server result in result, which the "withdraw all"
 * button reads. The submit button checks the inputs, opens a password popup, and the popup's
 * callback calls sendHttp. A successful submission broadcasts an event and closes the screen.
 */
package com.beltalia.momo.module.my.view

import android.graphics.Paint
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
import com.beltalia.momo.entity.Withdraw
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.activity_with_drawal.*

/**
 * 功能：收入提现
 */
class ActivityWithdraw: BaseActivity() {
    // Assigned only when the page request returns status 1, so readers must check isInitialized
    // first.
    lateinit var result:Withdraw

    override fun bindLayout(): Int {
        return R.layout.activity_with_drawal
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        // Registration is what lets receiveEvent run; without it the page never loads.
        isRegisterEventBus()
        setTitleBarText("收入提现")
    }

    override fun receiveEvent(event: EventBase<Any>?) {
        // Only event code 16777238 triggers a reload, and every other code is ignored.
        if(event?.code == 16777238){
            loadData()
        }
    }

    override fun loadData() {
        NetWorkManager.getApi()
            .withdrawPage().compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    // Cached here so the "withdraw all" button can copy my_wage without another
                    // request.
                    result = it.result
                    setView(it.result)
                }else
                    ToastUtil.show("" + it.text)
            }, Consumer {
                ToastUtil.show("加载失败，请重试")
            })
    }

    override fun setListeners() {
        click(tvModification, tvAll, bt)
    }

    override fun onWidgetsClick(v: View) {
        when(v.id){
            tvModification.id->{
                IdentificationTools.sendSMHttp(this,null)
            }
            tvAll.id->{
                //全部提现
                if(::result.isInitialized&&result.my_wage!=null){
                    et_num.setText(result.my_wage)
                }
            }
            bt.id->{
                // An empty account field or the literal text "0" is rejected.
                if(et_ZFB.text.toString()==""||et_ZFB.text.toString()=="0"){
                    ToastUtil.show("请输入支付宝账号")
                    return
                }
                //申请提现
                var num = et_num.text.toString()
                // Unparsable or non-positive text becomes at most 0.0 and is rejected; for example
                // "abc" and "-5" both fail.
                if(num==null||num==""||(num.toDoubleOrNull() ?: 0.0)<=0){
                    ToastUtil.show("请输入提现金额")
                    return
                }
                //输入密码
                val pw = PopEnterPassword(this, et_num.text.toString(), "提现")
                pw.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                pw.setOnInputFinishClickListerer {
                    sendHttp(num.toDouble().toString(),it)
                }
            }
        }
    }

    private fun sendHttp(num:String,password:String) {
        // Checked again because the account field can be edited while the password popup is open.
        if(et_ZFB.text.toString()==""||et_ZFB.text.toString()=="0"){
            ToastUtil.show("请输入支付宝账号")
            return
        }
        NetWorkManager.getApi()
            .postWithdraw(num,"",et_ZFB.text.toString(),"支付宝",password)
            .compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    // Event 16777239 is sent before finish() so listeners can react to the
                    // completed withdrawal.
                    EventBusUtil.sendEvent(EventBase<Any>(16777239))
                    finish()
                }else
                    ToastUtil.show("" + it.text)
            }, Consumer {
                // A failed call leaves the outcome unknown, so the user is told to check the
                // result later instead of retrying.
                ToastUtil.show("网络异常，请稍后查看提现结果")
            })
    }

    private fun setView(result: Withdraw) {
        //判断是否实名认证通过
        if (SP.getUserObj().is_auth== "true") {
            tvTag.text = SP.getUserObj().realname
            tvModification.visibility = View.GONE
        } else {
            tvTag.text = "尚未实名认证"
            tvModification.visibility = View.VISIBLE
            // Assigning flags replaces all paint flags with the underline flag alone.
            tvModification.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        tv_shouru.text=result.my_wage
        tv_shouru.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_context.text = result.rule
    }

}
