/*
 * Serves as the landing activity for push taps handled by UmengNotifyClickActivity. onMessage
 * pulls "extra" out of the JSON body. On the first message it fetches the URL configuration, saves
 * it to SP and reinitialises NetWorkManager before opening MainActivity with that extra. Later
 * messages open MainActivity directly, and onDestroy disposes the pending config request.
 */
package com.beltalia.momo.module.msg

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.response.ResponseTransformer
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.URL_SSL
import com.beltalia.momo.module.MainActivity
import com.umeng.message.UmengNotifyClickActivity
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

class OfflineStartActivity : UmengNotifyClickActivity() {
    private var pushExtra = ""
    private var isFirst = true
    private var configRequest: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainIntent = intent
        // When the launch only brought an existing task to the front, the activity finishes at
        // once without setting a layout.
        if ((mainIntent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_offline_start)
    }

    /**
     * 读取推送消息中的extra字段
     */
    override fun onMessage(p0: Intent?) {
        super.onMessage(p0)
        val message: String? = p0?.getStringExtra("body")
        Log.i("", message ?: "")
        message?.let {
            // A body that is not valid JSON throws JSONException here, while optString returns ""
            // when "extra" is absent.
            val dataObj = JSONObject(it)
            pushExtra = dataObj.optString("extra")
        }
        // isFirst belongs to this instance, so only the first message it receives triggers the
        // config request.
        if (isFirst){
            requestAppConfig()
            isFirst=false
        } else {
            startActivity(Intent(this, MainActivity::class.java).putExtra("extra", pushExtra))
        }

    }

    private fun requestAppConfig(){
        configRequest = NetWorkManager.once().getURL()
            .compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe({ ssl: URL_SSL ->
                SP.savePublic("api_url", ssl.api_url)
                SP.savePublic("api_url_ssl", ssl.api_url_ssl)
                SP.savePublic("user_agreement_url", ssl.user_agreement_url)
                SP.savePublic("stealth_policy_url", ssl.stealth_policy_url)
                SP.savePublic("conduct_url", ssl.conduct_url)
                // NetWorkManager is reinitialised only after all five values are saved, and
                // MainActivity is launched after that.
                NetWorkManager.getInstance().init()
                startActivity(Intent(this, MainActivity::class.java).putExtra("extra", pushExtra))
            }, { e ->
                ToastUtil.show("请求数据异常，无法登陆")
                // On failure the activity shows a toast, logs the error and stays on its layout
                // without navigating.
                LogUtil.E(e)
            })
    }

    override fun onDestroy() {
        // Disposing cancels the subscription so that the success callback cannot start
        // MainActivity after destruction.
        configRequest?.dispose()
        super.onDestroy()
    }
}
