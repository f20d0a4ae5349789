/*
 * A login screen that obtains a credential from a carrier one-key login, from WeChat or QQ through
 * ShareSDK, or from a separate phone login screen, and exchanges it with the server. It can also
 * open the agreement and policy pages in a web view. Every credential path ends in threelogin,
 * which posts the login type and code through the otherLogin API. On success it signs the user in
 * through LoginTools and closes the screen. The oneKeyLoginUtil field is shared between
 * requestOneKeyLogin and threelogin, which closes it after every server outcome.
 */
package com.beltalia.momo.module.login

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Toast

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.User
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.base.WebActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.mqtt.MqttBlock
import com.beltalia.momo.common.view.dialog.DialogTools
import com.mob.MobSDK
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.activity_one_login.*

class OneLoginActivity : BaseActivity() {
    // Each of these views is routed to onWidgetsClick by its id.
    override fun setListeners() {
        click(cbOneLogen,imPhone,imWX,imQQ,tvYHXY,tvYSZC)
    }

    override fun initData() {
        // Registration is what lets receiveEvent get bus events at all.
        isRegisterEventBus()
    }

    override fun receiveEvent(event: EventBase<Any>?) {
        when(event?.code){
            // Only code 65541 closes the screen; a null event or any other code is ignored.
            65541->finish()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_one_login
    }

    override fun initWidgets() {
        // Consent is reported as granted before any ShareSDK login below can run.
        MobSDK.submitPolicyGrantResult(true, null);

        // One-key login starts automatically only when no TAG extra is present; otherwise the user
        // must tap cbOneLogen.
        if (!intent.hasExtra("TAG")) {
            requestOneKeyLogin()
        }
        when(intent.getStringExtra("TAG")){
            "suspended_account" ->{
                // The data extra must be JSON matching MqttBlock; its title and msg fill a dialog
                // with one confirm button. Any other TAG value shows nothing.
                var dats=intent.getStringExtra("data")
                var mqttBlock=Gson().fromJson<MqttBlock>(dats,
                    object : TypeToken<MqttBlock>() {}.type)
                DialogTools.commonDialog(this,
                    confirmText = "确定",
                    titleText = mqttBlock.title,
                    content = mqttBlock.msg)
            }
        }
    }

    override fun onWidgetsClick(v: View) {
        when(v.id){
            cbOneLogen.id->requestOneKeyLogin()
            imPhone.id->startActivity(Intent(this,
                PhoneLoginActivity::class.java))
            // The openid returned by WeChat is sent as the code with type "weixin".
            imWX.id -> ShareSdkTools.login(
                this,
                Wechat.NAME,
                object : ShareSdkLoginListener {
                    override fun finish(openid: String) {
                        threelogin("weixin", openid)
                    }
                })
            // A thrown exception is only printed, so the user sees no message.
            imQQ.id->
                try {
                    ShareSdkTools.login(
                        this,
                        QQ.NAME,
                        object : ShareSdkLoginListener {
                            override fun finish(token: String) {
                                threelogin("qq", token)
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            // The page URL is read from SP under a fixed key and passed with a title to
            // WebActivity.
            tvYHXY.id->startActivity(Intent(this,
                WebActivity::class.java).putExtra("url",
                SP.getPublickey("user_agreement_url")).putExtra("title",
                "用户协议"))
            tvYSZC.id->startActivity(Intent(this,
                WebActivity::class.java).putExtra("url",
                SP.getPublickey("stealth_policy_url")).putExtra("title",
                "隐私政策"))

        }

    }

    // Assigned on each non-simulator request. It stays null on a simulator, so the close calls in
    // threelogin then do nothing.
    var oneKeyLoginUtil: OneKeyLoginUtil?=null

    private fun requestOneKeyLogin() {
         // This dialog is dismissed by arouseLoginPage, by loginFailure or by the simulator
         // branch.
         showLoadingDialog()
        if (!Check.isSimulator(this)) {
            oneKeyLoginUtil =OneKeyLoginUtil(this, 0,
                object : OneKeyLoginUtil.PhoneTokenCallback {
                    override fun loginSuccess(token: String) {
                        // make the token safe to send: '+' -> '-', '/' -> '_', '=' -> '*'
                        val httpResult = token.replace("\\+".toRegex(), "-")
                            .replace("/".toRegex(), "_").replace("=".toRegex(), "*")
                        // For example, a token of "a+b/c=" is sent as "a-b_c*".
                        threelogin("mobile", httpResult)

                    }

                    override fun arouseLoginPage() {
                        dismissLoadingDialog()

                    }

                    override fun loginFailure(code: String) {
                        // The dialog is dismissed for every failure code, but only the two codes
                        // below show a centered long toast; other codes fail silently.
                        dismissLoadingDialog()
                        when (code) {
                            "600005" -> {
                                // Wrapped in runOnUiThread so the toast is shown on the UI thread
                                // whatever thread calls loginFailure.
                                runOnUiThread {
                                    val toast = Toast.makeText(
                                        this@OneLoginActivity,
                                        "环境不安全请使用其他登录方式", Toast.LENGTH_LONG
                                    )
                                    toast.setGravity(Gravity.CENTER, 0, 0)
                                    toast.show()
                                }
                            }
                            "600002" -> {
                                runOnUiThread {
                                    val toast = Toast.makeText(
                                        this@OneLoginActivity,
                                        "授权失败请使用其他登录方式", Toast.LENGTH_LONG
                                    )
                                    toast.setGravity(Gravity.CENTER, 0, 0)
                                    toast.show()
                                }
                            }
                        }
                    }
                })

        } else {
            ToastUtil.show("模拟器不支持一键登录")
            dismissLoadingDialog()
        }
    }

    // The type is "mobile", "weixin" or "qq" from the callers above. The third argument is "1" on
    // a simulator and "0" otherwise, and the last two are read from SP.
    fun threelogin(type: String, code: String) {
        NetWorkManager.getApi()
            .otherLogin(
                type,
                code,
                if (Check.isSimulator(this)) "1" else "0",
                SP.getPublickey("shareinstall_follow_user"),
                SP.getPublickey("shareinstall_channel")
            )
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer<HttpResult<User>> { results ->
                LogUtil.I(results.toString())
                // Status 1 is the only success: the user from results.result is logged in and this
                // screen finishes. Any other status shows the server's text.
                if (results.status == 1) {
                    oneKeyLoginUtil?.close()
                    LoginTools.Login(this@OneLoginActivity,results.result)
                    this@OneLoginActivity.finish()
                } else {
                    oneKeyLoginUtil?.close()
                    ToastUtil.show("${results.text}")
                }
            }, Consumer<Throwable> { throwable ->
                oneKeyLoginUtil?.close()
                // A network or parse error shows a generic message; the one-key helper is closed
                // in all three outcomes.
                ToastUtil.show("服务器请求失败")
            })
    }

}
