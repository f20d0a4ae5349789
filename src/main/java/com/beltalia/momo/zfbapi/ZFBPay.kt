/*
 * Builds an Alipay app-payment order on the client and runs it. payZFB signs the sorted request
 * parameters with the given RSA private key using SHA256withRSA. It then URL-encodes the
 * parameters, appends the signature, and hands the string to the SDK's payV2 inside an Observable
 * on the schedulers SchedulerProvider applies. The returned resultStatus picks the toast, and
 * success posts the refresh event. payZFBSmall only opens a link in whichever app handles it.
 */
package com.beltalia.momo.zfbapi

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.alipay.sdk.app.PayTask
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

/**
 * 支付宝支付: 订单串在客户端用服务器给的应用私钥签名 (RSA2), 交给支付宝 SDK 支付; 成功后刷新用户信息 (事件 16777239)。
 */
object ZFBPay {

    @JvmStatic
    fun payZFB(activity: Activity, notifyUrl: String, privateKey: String, appId: String, timestamp: String,
               amount: String, orderSn: String, subject: String) {
        val biz = Gson().toJson(linkedMapOf("timeout_express" to "30m", "product_code" to "QUICK_MSECURITY_PAY",
            "total_amount" to amount, "subject" to subject, "out_trade_no" to orderSn))
        // sortedMapOf keeps the keys in alphabetical order, from app_id and biz_content through to
        // version. Both the signed string and the sent order iterate this map, so they list the
        // same keys in the same order.
        val params = sortedMapOf("app_id" to appId, "biz_content" to biz, "charset" to "utf-8", "method" to "alipay.trade.app.pay",
            "notify_url" to notifyUrl, "sign_type" to "RSA2", "timestamp" to timestamp, "version" to "1.0")
        val sign = try {
            val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)))
            Signature.getInstance("SHA256WithRSA").run {
                initSign(key)
                // The signature covers the raw, unencoded values joined as key=value with '&'. The
                // order string below encodes each value, so the two strings differ while naming
                // the same pairs.
                update(params.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
                Base64.encodeToString(sign(), Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            ToastUtil.show("支付参数错误")
            return
        }
        // The signature is appended last, outside the sorted order. It is URL-encoded itself
        // because Base64 text can contain '+', '/' and '='.
        val order = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" } +
                "&sign=" + URLEncoder.encode(sign, "UTF-8")
        // payV2 blocks until the payment UI returns, so it runs inside fromCallable. A
        // resultStatus of 9000 counts as success and 6001 as a cancel; any other value, a missing
        // value or an error in the stream shows failure.
        Observable.fromCallable { PayTask(activity).payV2(order, true) }
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe({
                when (it["resultStatus"]) {
                    "9000" -> {
                        ToastUtil.show("支付成功")
                        EventBusUtil.sendEvent(EventBase<Any>(16777239))
                    }
                    "6001" -> ToastUtil.show("支付已取消")
                    else -> ToastUtil.show("支付失败")
                }
            }, { ToastUtil.show("支付失败") })
    }

    /** 支付宝小程序支付: 打开支付宝的链接。 */
    @JvmStatic
    fun payZFBSmall(activity: Activity, url: String) {
        try {
            // With no app to handle the URL, startActivity throws ActivityNotFoundException, and
            // the user is asked to install Alipay instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show("请先安装支付宝")
        }
    }
}
