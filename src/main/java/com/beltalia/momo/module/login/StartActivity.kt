/*
 * Splash screen that fetches server URLs, records install attribution, and then, after a countdown
 * or a tap, shows a one-time consent dialog and routes to the next screen. onCreate starts the
 * config request. Only its success saves the URLs, initializes NetWorkManager and starts the
 * countdown, while a failure closes the screen. The countdown's end and a tap on tvTime both lead
 * to execute, which shows the consent dialog until the user agrees and then calls launch. launch
 * picks OneLoginActivity or MainActivity from the stored token.
 */
package com.beltalia.momo.module.login

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData
import com.beltalia.base_util.AppManager
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.WebActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.response.ResponseTransformer
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.MyTools
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.time.TimeCountListener
import com.beltalia.momo.common.tools.time.TimeCountStart
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.module.MainActivity
import com.umeng.message.UmengNotifyClickActivity

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_start.*

@Suppress("DEPRECATED_IDENTITY_EQUALS", "NAME_SHADOWING")
class StartActivity : UmengNotifyClickActivity() {
    // Created only after the config request succeeds, so it is null until then and onDestroy
    // cancels it only if it exists.
    private var time: TimeCountStart? = null
    private val cd = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getAppManager().addActivity(this)
        // When the activity is only being brought to the front of an existing task, it finishes
        // without loading the layout or sending requests.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_start)
        sendHttp()
        // An empty isFirstInstall value marks the first launch, so install attribution is
        // requested only then. The value is set to 1 right after, whether or not onInstall ever
        // fires.
        if (SP.getPublickey("isFirstInstall") == "") {
            OpenInstall.getInstall(object : AppInstallAdapter() {
                override fun onInstall(appData: AppData) {
                    appData.channel
                    MyTools.storeOpeninstall(appData.data, this@StartActivity)
                }
            })

        }
        SP.savePublic("isFirstInstall", "1")

        if (Check.isMainProcess(this)) {
            OpenInstall.init(this)
        }
        // Wake-up data from the launching intent is stored through the same helper as install
        // data.
        OpenInstall.getWakeUp(intent, wakeUpAdapter)
    }

    var wakeUpAdapter: AppWakeUpAdapter = object : AppWakeUpAdapter() {
        override fun onWakeUp(appData: AppData) {
            appData.channel
            MyTools.storeOpeninstall(appData.data, this@StartActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cd.clear()
        time?.cancel()
    }


    // The subscription is kept in cd so onDestroy can clear it if the activity closes before the
    // response arrives.
    private fun sendHttp() {
        cd.add(
            NetWorkManager.once().getURL().compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({
                    SP.savePublic("api_url", it.api_url)
                    SP.savePublic("api_url_ssl", it.api_url_ssl)
                    SP.savePublic("user_agreement_url", it.user_agreement_url)
                    SP.savePublic("stealth_policy_url", it.stealth_policy_url)
                    SP.savePublic("conduct_url", it.conduct_url)
                    // NetWorkManager is initialized only after the five URLs are saved, and the
                    // countdown starts only after that.
                    NetWorkManager.getInstance().init()
                    setTime()

                }, {
                    // Any failure, from the network or from handleResult, shows a toast and closes
                    // the splash screen.
                    ToastUtil.show("网络错误,app退出")
                    LogUtil.E(it)
                    finish()
                })
        )

    }

    fun doClick(view: View) {
        val id = view.id
        if (id === tvTime.id) {
            // isFastClick filters repeated taps, and the running countdown is cancelled before
            // execute is called directly.
            if (!Check.isFastClick()) return
            if (time != null) {
                time!!.cancel()
            }
            execute()
        }
    }

    private fun launch() {
        // Only a stored token equal to this fixed string leads to OneLoginActivity; any other
        // value, including an empty one, leads to MainActivity. Either way the splash finishes.
        if (SP.getUser("token") == "8d8e4cc65719ccf51e70520ef7d951ce") {
            startActivity(Intent(this, OneLoginActivity::class.java))
            finish()

        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()

        }
    }

    private fun setTime() {
        // On finish the listener sets the label to zero and calls execute, the same path a tap on
        // tvTime takes.
        time = TimeCountStart(
            "number", 4000, 1000, tvTime, object : TimeCountListener {
                override fun onListenerFinish() {
                    tvTime.text = "0 跳过"
                    execute()
                }
            }
        )
        if (time != null) {
            time!!.start()
        }
    }

    private fun execute() {
        // The flag is saved only when the user agrees. If the user declines or the app is killed,
        // the next launch shows the consent dialog again.
        if (SP.getPublickey("isFirstInstallExecute") == "") {


            val dialog: Dialog?
            val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_start, null)
            // If DialogTools returns no dialog, execute stops here and the splash stays open
            // without navigating.
            dialog = DialogTools.show(this, inflate)
            if (dialog != null) {
                // Not cancelable, so the back key and taps outside cannot dismiss it; only the two
                // buttons close it.
                dialog.setCancelable(false)
            } else {
                return
            }
            val tvCont = inflate.findViewById<TextView>(R.id.tvCont)
            // The text is built in order: the base string, a clickable agreement link, 和, a
            // clickable privacy link, and a closing sentence.
            tvCont.append(resources.getString(R.string.start_dialog_context))
            val userService = SpannableString("《服务协议》")
            userService.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.theme)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    // isFastTowClick filters repeated taps; the link opens WebActivity with the
                    // agreement URL saved from the config response.
                    if (!Check.isFastTowClick()) return
                    try {
                        startActivity(
                            Intent(
                                this@StartActivity,
                                WebActivity::class.java
                            ).putExtra("url", SP.getPublickey("user_agreement_url"))
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, 0, userService.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            //将SpannableString放入TextView中，文本为超链接字符串时，点击才会生效。
            tvCont.append(userService)
            tvCont.append("和")
            val privacyPolicy = SpannableString("《隐私政策》")
            privacyPolicy.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.theme)
                    ds.isUnderlineText= false
                }

                override fun onClick(widget: View) {
                    // Same as the agreement link, but it uses the saved privacy URL.
                    if (!Check.isFastTowClick()) return
                    try {
                        startActivity(
                            Intent(
                                this@StartActivity,
                                WebActivity::class.java
                            ).putExtra("url", SP.getPublickey("stealth_policy_url"))
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }, 0, privacyPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            tvCont.append(privacyPolicy)
            tvCont.append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。")
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
            // transparent highlight color below hides the tap highlight.
            tvCont.movementMethod = LinkMovementMethod.getInstance()
            tvCont.highlightColor = getResources().getColor(android.R.color.transparent)
            // Declining dismisses the dialog and closes the splash, which ends the launch.
            inflate.findViewById<TextView>(R.id.tvBt0).setOnClickListener {
                dialog.dismiss()
                finish()
            }
            inflate.findViewById<TextView>(R.id.tvBt1).setOnClickListener {
                dialog.dismiss()
                // The flag is written before launch, so it is kept even if launch throws.
                SP.savePublic("isFirstInstallExecute", "1")
                try {
                    launch()
                } catch (e: Exception) {
                    // If launch throws, OneLoginActivity is opened directly; in this path the
                    // splash is not finished.
                    try {
                        val intent = Intent(this@StartActivity, OneLoginActivity::class.java)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    e.printStackTrace()
                }
            }
        } else {
            // With consent already given, launch runs at once, with the same OneLoginActivity
            // fallback on failure.
            try {
                launch()
            } catch (e: Exception) {
                try {
                    startActivity(Intent(this@StartActivity, OneLoginActivity::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
            }
        }
    }

}
