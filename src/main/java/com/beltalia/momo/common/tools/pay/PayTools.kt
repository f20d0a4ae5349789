/*
 * Starts WeChat payments through the WeChat open SDK. payWX fills a PayReq from the server's
 * prepay id and timestamp. It signs the six request fields with MD5, using a key read through SP,
 * and sends the request. payWXSmall opens a release-build mini program instead. Both show a toast
 * when sendReq returns false.
 */
package com.beltalia.momo.common.tools.pay

import android.app.Activity
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.tools.MD5Util
import com.beltalia.momo.common.tools.ToastUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID

/**
 * 微信支付: 预支付单由服务器下, 这里按商户号与密钥 (system/info 的 wchat) 签名后交给微信; 结果回到 wxapi.WXPayEntryActivity。
 */
object PayTools {
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    @JvmStatic
    fun payWX(timeStamp: String, prepayId: String, activity: Activity) {
        val api = WXAPIFactory.createWXAPI(activity, WX_APP_ID)
        api.registerApp(WX_APP_ID)
        val req = PayReq().apply {
            appId = WX_APP_ID
            partnerId = SP.getPublickey("wchat_partnerId")
            this.prepayId = prepayId
            packageValue = "Sign=WXPay"
            // A UUID without its four hyphens is a 32-character hex string, used as the
            // per-request random value.
            nonceStr = UUID.randomUUID().toString().replace("-", "")
            this.timeStamp = timeStamp
        }
        // sortedMapOf orders the keys alphabetically, and these six are already in that order. The
        // joined text reads
        // appid=…&noncestr=…&package=Sign=WXPay&partnerid=…&prepayid=…&timestamp=…, and &key= plus
        // the stored key is appended before hashing.
        val params = sortedMapOf("appid" to req.appId, "noncestr" to req.nonceStr, "package" to req.packageValue,
            "partnerid" to req.partnerId, "prepayid" to req.prepayId, "timestamp" to req.timeStamp)
        // The MD5 hex digest is upper-cased before it is used as the signature.
        req.sign = MD5Util.getMD5(params.entries.joinToString("&") { "${it.key}=${it.value}" } +
                "&key=" + SP.getPublickey("wchat_key")).uppercase()
        if (!api.sendReq(req)) ToastUtil.show("请先安装微信")
    }

    /** 微信小程序支付。 */
    @JvmStatic
    fun payWXSmall(appId: String, userName: String, path: String, activity: Activity) {
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            this.path = path
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        // The API is created with the appId passed in, and registerApp is not called on this path.
        if (!WXAPIFactory.createWXAPI(activity, appId).sendReq(req)) ToastUtil.show("请先安装微信")
    }
}
