/*
 * Runs the diamond purchase screen: it loads recharge packages and payment methods from the
 * server, shows them in two lists and hands the chosen pair to a payment SDK. loadData stores the
 * response in data, and setView copies it into list and payList, which back the adapters built in
 * initWidgets. Row taps in either list replace payNum or payStyle. Tapping bt opens the flM
 * confirmation overlay, and its btM button calls clickPay. The recharge response's pay_code picks
 * the payment route, and the alipay route first makes a second request for configuration in
 * getAliPay.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.pay.PayTools
import com.beltalia.momo.entity.Monelist
import com.beltalia.momo.module.my.adapter.PayStyleAdapter
import com.beltalia.momo.module.my.adapter.RechargeAdapter
import com.beltalia.momo.zfbapi.ZFBPay
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_bay_coin.*

class ActivityBayCoin : BaseActivity() {
    // Set only when loadData succeeds; setView and the recharge row callback both read it.
    lateinit var data: Monelist
    // The selected package; setView defaults it to the first entry, and a recharge row tap
    // replaces it.
    lateinit var payNum: Monelist.ListBean
    lateinit var payStyle: Monelist.PayListBean
    // Backing lists shared with the adapters; they are cleared and refilled in place so the
    // adapters created in initWidgets keep showing current data.
    private val list = ArrayList<Monelist.ListBean>()
    private val payList = ArrayList<Monelist.PayListBean>()


    override fun bindLayout(): Int = R.layout.activity_bay_coin

    override fun useTitleBar(): Boolean = true

    // An event with this code reruns setView, refreshing the header and both lists from the stored
    // data.
    override fun receiveEvent(event: EventBase<Any>?) {
        when (event?.code) {
            16777238 -> {
                setView()
            }
        }
    }

    private fun setView() {
        //设置头像、昵称
        val user = SP.getUserObj()
        FreeImageLoader.getInstance().displayCircle(this, imHead, user.head_pic)
        tvName.text = user.nickname
        tvCoin.text = user.diamond_money

        list.clear()
        list.addAll(data.list)
        mRv.adapter?.notifyDataSetChanged()

        payList.clear()
        payList.addAll(data.pay_list)
        mRvPay.adapter?.notifyDataSetChanged()
        // The isInitialized checks keep an existing choice across refreshes: if row 2 was picked
        // and an event reruns setView, payNum stays row 2.
        if (list.size > 0 && !::payNum.isInitialized) {
            payNum = data.list[0]
        }
        if (payList.size > 0 && !::payStyle.isInitialized) {
            payStyle = payList[0]
        }
    }

    override fun initWidgets() {
        //充值
        mRv.layoutManager = LinearLayoutManager(this)
        val mAdapter = RechargeAdapter(list) {
            // The callback passes the tapped index, which matches data.list because setView copies
            // it into list in order.
            payNum = data.list[it]
        }
        mRv.adapter = mAdapter
        //支付方式
        mRvPay.layoutManager = LinearLayoutManager(this)
        val mPayAdapter = PayStyleAdapter(payList) {
            payStyle = payList[it]
        }
        mRvPay.adapter = mPayAdapter
    }

    override fun initData() {
        // Registers for bus events so receiveEvent is called.
        isRegisterEventBus()
        setTitleBarText("购买钻石")
        setTitleBarRight(R.drawable.bt_wodezhangdan)
    }

    override fun loadData() {
        NetWorkManager.getApi().diamondMonelist()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe({
                LogUtil.I(it.toString())
                // Status 1 means success; any other status shows the server's text.
                if (it.status == 1) {
                    data = it.result
                    setView()
                } else {
                    ToastUtil.show("" + it.text)
                }
            }, {

            })

    }

    override fun setListeners() {
        click(flM, imMClose, btM, bt)
        setTitleBarRightClick {
            startActivity(Intent(this, ActivityMoDetail::class.java))
        }
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            // Only copies the selected package into the overlay and shows it; payment starts from
            // btM.
            bt.id -> {
                tvMCoin.text = payNum.diamond
                tvMPrice.text = payNum.amount
                flM.visibility = View.VISIBLE
            }
            // The overlay background and the close icon both just hide the overlay.
            flM.id -> {
                flM.visibility = View.GONE
            }
            imMClose.id -> {
                flM.visibility = View.GONE
            }
            btM.id -> {
                clickPay()
            }
        }
    }

    private fun clickPay() {
        val style = payStyle.pay_code
        // Sends the selected amount with the chosen method's code; the response's own pay_code,
        // not the local choice, decides the route below.
        NetWorkManager.getApi().recharge(payNum.amount, style)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe({
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    // Four routes are handled; any other code does nothing.
                    when (it.result.pay_code) {
                        "alipay" -> {
                            getAliPay(it.result.account, it.result.order_sn)
                        }
                        "weixin" -> {
                            PayTools.payWX(it.result.created, it.result.prepay_id, this)
                        }
                        "yopalipay" -> {
                            // The returned path is appended to the alipays scheme to open the
                            // mini-program.
                            ZFBPay.payZFBSmall(this, "alipays://platformapi/startapp?" + it.result.yopalipay.path)
                        }
                        "yopweixin" -> {
                            PayTools.payWXSmall(it.result.yopweixin.appId, it.result.yopweixin.userName, it.result.yopweixin.path, this)
                        }
                        else -> {

                        }
                    }
                } else {
                    ToastUtil.show("" + it.text)
                }

            }, {
                it.toString()
            })
    }

    // Fetches payment configuration, then starts the SDK payment with the account and order number
    // passed through from the recharge response.
    private fun getAliPay(account: String, orderSn: String) {
        NetWorkManager.getApi().alipayconfig()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe({
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    ZFBPay.payZFB(this, it.result.notify_url, it.result.merchant_private_key,
                        it.result.app_id, it.result.system_time, account, orderSn, "在线充值")
                } else {
                    ToastUtil.show("" + it.text)
                }

            }, {

            })
    }


}
