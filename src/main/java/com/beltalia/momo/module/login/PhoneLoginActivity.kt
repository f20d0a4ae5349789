/*
 * Drives a phone-number login screen: the user picks a country code from a list read out of a
 * bundled JSON asset, types a number, and the send button asks the server for a verification code
 * before opening VerificationActivity. The WeChat and QQ logins through ShareSDK, and a one-key
 * login through OneKeyLoginUtil, all pass their token or id to threelogin. threelogin posts it to
 * the otherLogin endpoint and hands a successful User to LoginTools.Login. Both network calls go
 * through SchedulerProvider and are tied to this activity's lifecycle with life(this).
 * oneKeyLoginUtil is the shared state: only requestOneKeyLogin sets it, and every outcome of
 * threelogin closes it.
 */
package com.beltalia.momo.module.login

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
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
import com.beltalia.momo.common.tools.IEditTextChangeListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.WorksSizeCheckUtil
import com.beltalia.momo.entity.CountryData
import com.beltalia.momo.entity.Public
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.ArrayList

class PhoneLoginActivity : BaseActivity() {
    /**
     * Stays null unless requestOneKeyLogin runs on a device that is not a simulator; threelogin
     * closes it through a safe call, so a null value just skips the close.
     */
    private var oneKeyLoginUtil: OneKeyLoginUtil? = null
    override fun setListeners() {
        val listener = arrayOf<View>(
            findViewById(R.id.imBack),
            findViewById(R.id.bt),
            findViewById(R.id.tvCountry),
            findViewById(R.id.tvPhoneLogin),
            findViewById(R.id.flPop),
            findViewById(R.id.imWX),
            findViewById(R.id.imQQ),
            findViewById(R.id.tvYHXY),
            findViewById(R.id.tvYSZC)
        )
        // Every view in the array is routed to onWidgetsClick, which tells them apart by id.
        click(*listener)
        // WorksSizeCheckUtil watches etPhone and reports through the listener below whether it has
        // text; this listener only swaps the button's background, and getCode still does its own
        // empty check.
        WorksSizeCheckUtil.textChangeListener(findViewById<Button>(R.id.bt))
            .addAllEditText(findViewById<EditText>(R.id.etPhone))
        WorksSizeCheckUtil.setChangeListener(object : IEditTextChangeListener {
            override fun textChange(booleanResult: Boolean) {
                if (booleanResult) {
                    findViewById<Button>(R.id.bt).setBackgroundResource(R.drawable.button_true)
                } else {
                    findViewById<Button>(R.id.bt).setBackgroundResource(R.drawable.button_false)
                }
            }
        })

    }

    override fun receiveEvent(event: EventBase<Any>?) {
        // Only code 65541 closes this screen; any other code, or a null event, is ignored.
        when (event?.code) {
            65541 -> {
                finish()
            }
        }
    }


    override fun initData() {
        isRegisterEventBus()
        try {
            // Lines are joined without their line breaks, which the JSON parse does not need
            // between tokens.
            val inputReader = InputStreamReader(getAssets().open("country_code.json"), "UTF-8")
            val bufReader = BufferedReader(inputReader)
            var line: String? = null
            val stringBuilder = StringBuilder()
            while ((bufReader.readLine().also { line = it }) != null) {
                stringBuilder.append(line)
            }
            bufReader.close()
            inputReader.close()
            // If reading or parsing throws, the catch only prints the trace and mRv is left
            // without an adapter, so the country popup shows no rows.
            val list =
                gson.fromJson<ArrayList<CountryData>>(
                    stringBuilder.toString(),
                    object : TypeToken<List<CountryData>>() {}.getType()
                )
            // A row click copies that entry's code into tvCountry and hides the popup; getCode
            // later strips the leading plus, so "+44" is sent as "44".
            val adapter = CountryAdapter(list) { pos ->
                findViewById<TextView>(R.id.tvCountry).text = list[pos].code
                findViewById<FrameLayout>(R.id.flPop).visibility = View.GONE
            }
            findViewById<RecyclerView>(R.id.mRv).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.mRv).adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onWidgetsClick(view: View) {
        // Each branch compares the clicked id with a view looked up again by findViewById.
        when (view.getId()) {
            findViewById<ImageView>(R.id.imBack).id -> finish()
            findViewById<TextView>(R.id.tvCountry).id -> {
                findViewById<FrameLayout>(R.id.flPop).visibility = View.VISIBLE
            }
            findViewById<Button>(R.id.bt).id -> {
                getCode(findViewById<EditText>(R.id.etPhone).text.toString())
            }
            findViewById<TextView>(R.id.tvPhoneLogin).id -> {
                startActivity(Intent(this, PasswordLoginActivity::class.java))
            }
            // Tapping the flPop overlay itself hides the country list again.
            findViewById<FrameLayout>(R.id.flPop).id -> {
                findViewById<FrameLayout>(R.id.flPop).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.imWX).id -> {
                // ShareSdkTools reports the platform data through finish, and that data is posted
                // as the openid with type "weixin".
                ShareSdkTools.login(this, Wechat.NAME, object : ShareSdkLoginListener {
                    override fun finish(data: String) {
                        threelogin("weixin", data)
                    }
                })

            }
            findViewById<ImageView>(R.id.imQQ).id -> {
                try {
                    ShareSdkTools.login(this, QQ.NAME, object : ShareSdkLoginListener {
                        override fun finish(data: String) {
                            threelogin("qq", data)
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            findViewById<TextView>(R.id.tvYHXY).id -> {
                // Opens WebActivity on the URL stored under user_agreement_url, with a title
                // meaning user agreement; the privacy branch below works the same way with
                // stealth_policy_url.
                startActivity(Intent(this, WebActivity::class.java).putExtra("url",SP.getPublickey("user_agreement_url")).putExtra("title","用户协议"))
            }
            findViewById<TextView>(R.id.tvYSZC).id -> {
                startActivity(Intent(this, WebActivity::class.java).putExtra("url",SP.getPublickey("stealth_policy_url")).putExtra("title","隐私政策"))
            }
        }
    }

    private fun getCode(phone: String) {
        // An empty number returns at once, with no request and no message.
        if (phone == "") {
            return
        }
        // replaceFirst drops only the first "+", so "+86" becomes "86", and a code without a plus
        // passes through unchanged.
        val countryCode = findViewById<TextView>(R.id.tvCountry).text.toString().replaceFirst("+", "")
        NetWorkManager.getApi().sendCode("1", countryCode, phone)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer<HttpResult<Public>> { baseBean: HttpResult<Public> ->
                LogUtil.I(baseBean.toString())
                // On status 1 the verification screen gets the phone, the stripped country code
                // and this activity's name, and the server text is shown and logged.
                if (baseBean.status == 1) {
                    startActivity(
                        Intent(this, VerificationActivity::class.java)
                            .putExtra("phone", phone)
                            .putExtra("countryCode", countryCode)
                            .putExtra("activity", "PhoneLoginActivity")
                    )
                    Toast.makeText(this, baseBean.text, Toast.LENGTH_LONG).show()
                    Log.d("验证码", baseBean.text)
                } else {
                    // Concatenating with "" means a null text shows as "null" instead of throwing.
                    ToastUtil.show("" + baseBean.text)
                }
            }, Consumer { throwable: Throwable? ->
                LogUtil.I(throwable.toString())
                ToastUtil.show("网络请求失败，请稍后重试")
            })
    }

    //请求一键登录
    private fun requestOneKeyLogin() {
        // The loading dialog is shown before the simulator check.
        showLoadingDialog()
        if (!Check.isSimulator(this)) {
            // A success token goes to threelogin with type "mobile"; arouseLoginPage and
            // loginFailure both dismiss the loading dialog.
            oneKeyLoginUtil = OneKeyLoginUtil(this, 0, object : OneKeyLoginUtil.PhoneTokenCallback {
                override fun loginSuccess(token: String) {
                    threelogin("mobile", token)
                }

                override fun arouseLoginPage() {
                    dismissLoadingDialog()
                }

                override fun loginFailure(code: String) {
                    dismissLoadingDialog()
                    // Only these two codes show a message; runOnUiThread posts the centred toast
                    // to the main thread whatever thread the callback runs on, and any other code
                    // shows nothing.
                    when (code) {
                        "600002" -> runOnUiThread {
                            val toast =
                                Toast.makeText(this@PhoneLoginActivity, "授权失败请使用其他登录方式", Toast.LENGTH_LONG)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        }
                        "600005" -> runOnUiThread {
                            val toast =
                                Toast.makeText(this@PhoneLoginActivity, "环境不安全请使用其他登录方式", Toast.LENGTH_LONG)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        }
                    }
                }
            })
        } else {
            ToastUtil.show("模拟器不支持一键登录")
        }
    }


    fun threelogin(type: String, openid: String) {
        // The model flag sent to the server is "1" on a simulator and "0" otherwise.
        val model = if (Check.isSimulator(this)) {
            "1"
        } else {
            "0"
        }
        // Besides the type, openid and model flag, the request carries the two share-install
        // values saved in SP.
        NetWorkManager.getApi()
            .otherLogin(
                type, openid, model,
                SP.getPublickey("shareinstall_follow_user"),
                SP.getPublickey("shareinstall_channel")
            )
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer<HttpResult<User>> { baseBean: HttpResult<User> ->
                LogUtil.I(baseBean.toString())
                // Both status branches close oneKeyLoginUtil first, and only status 1 goes on to
                // LoginTools.Login with the returned User.
                if (baseBean.status == 1) {
                    oneKeyLoginUtil?.close()
                    LoginTools.Login(this, baseBean.result)

                } else {
                    oneKeyLoginUtil?.close()
                    ToastUtil.show("" + baseBean.text)
                }
            }, Consumer { throwable: Throwable? ->
                LogUtil.I(throwable.toString())
                // On a network error the one-key utility is closed and the loading dialog is
                // dismissed before the generic failure toast.
                oneKeyLoginUtil?.close()
                dismissLoadingDialog()
                ToastUtil.show("网络请求失败，请稍后重试")
            })
    }

    /**
     * The layout must contain every id this activity looks up, or findViewById returns null for
     * it.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_phone_login;
    }
}
