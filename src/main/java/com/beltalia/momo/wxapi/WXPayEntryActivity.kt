/*
 * Receives the result of a WeChat payment. onCreate hands the launching intent to the SDK with
 * this activity as handler, and the SDK then calls onResp. onResp picks a toast by error code,
 * posts event 16777239 only on ERR_OK, and then finishes.
 */
package com.beltalia.momo.wxapi

import android.app.Activity
import android.os.Bundle
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.pay.PayTools
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** 微信支付结果 (微信按包名回到这里): 成功后刷新用户信息, 然后关闭。 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the SDK cannot handle the intent, no callback will come, so the screen closes at once
        // instead of staying open and empty.
        if (!WXAPIFactory.createWXAPI(this, PayTools.WX_APP_ID).handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ERR_OK -> {
                ToastUtil.show("支付成功")
                EventBusUtil.sendEvent(EventBase<Any>(16777239))
            }
            BaseResp.ERR_USER_CANCEL -> ToastUtil.show("支付已取消")
            else -> ToastUtil.show("支付失败")
        }
        finish()
    }
}
