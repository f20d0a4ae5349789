/*
 * Reads the phone, country code and caller name from the launching intent, then requests an SMS
 * code as soon as listeners are set. When the code view reports a full code, the caller name picks
 * one of four server checks. A login check hands the result to LoginTools, two checks open a
 * password screen with the phone and code, and one returns result 2000. A 60-second countdown on
 * the button blocks resends until it ends, tracked by the shared isClick flag. Every request is
 * bound to this activity's lifecycle by life(this).
 */
package com.beltalia.momo.module.login

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.jyn.vcview.VerificationCodeView
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.time.TimeCode
import com.beltalia.momo.common.tools.time.TimeCountListener
import com.beltalia.momo.common.view.SoftKeyboardUtils
import com.beltalia.momo.module.my.view.setting.MySettingPayPassActivity
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

class VerificationActivity : BaseActivity() {

    /**
     * Resend gate. It stays false while a countdown runs and becomes true only when the countdown
     * finishes, so taps on bt before then do nothing.
     */
    private var isClick = false
    /**
     * Assigned only in setTime, which runs after a successful sendCode response.
     */
    lateinit var time : TimeCode
    private var phone = ""
    /**
     * Name of the launching screen, compared with fixed strings to choose which check to run and
     * which code type to request.
     */
    private var activity = ""
    private var countryCode = ""
    /**
     * Last complete code from the code view. Every check method returns early while it is still
     * empty.
     */
    private var codeStr = ""
    override fun bindLayout(): Int {
        return R.layout.activity_verification
    }
    override fun initData() {
        isRegisterEventBus()
        // Missing extras become empty strings. An empty phone makes getCode skip the request.
        phone = intent.getStringExtra("phone")?:""
        activity = intent.getStringExtra("activity")?:""
        countryCode = intent.getStringExtra("countryCode")?:""
        val tvPhone: TextView = findViewById(R.id.tvPhone)
        tvPhone.text = phone
    }

    /**
     * The event code may be null. Only 65541 has an effect.
     */
    override fun receiveEvent(event: EventBase<Any>?) {
        var code = event?.code
        when(code){
            // event that closes this screen
            65541 ->{
                finish()
            }
        }
    }

    override fun setListeners() {
        click(findViewById(R.id.bt), findViewById(R.id.imBack))
        var codeView:VerificationCodeView = findViewById(R.id.codeView)
        // The listener hides the keyboard and moves focus to the button before the request starts.
        // If activity matches none of the four names, the code is stored and nothing is sent.
        codeView.setOnCodeFinishListener(object :VerificationCodeView.OnCodeFinishListener{
            override fun onComplete(view: View?, content: String?) {
                SoftKeyboardUtils.hideSoftKeyboard(this@VerificationActivity)
                findViewById<Button>(R.id.bt).isFocusableInTouchMode = true
                findViewById<Button>(R.id.bt).isFocusable = true
                findViewById<Button>(R.id.bt).requestFocus()
                codeStr = content?:""
                if(activity == "PhoneLoginActivity"){
                    sendHttp()
                }else if(activity == "ForgetActivity"){
                    checkCode()
                }else if(activity == "MySettingPayPassActivity"){
                    checkCode2()
                }else if(activity == "ActivityTeenagersType"){
                    checkCode3()
                }

            }

            override fun onTextChange(view: View?, content: String?) {

            }
        })
        // The first code is requested when the screen starts, without any tap.
        getCode(phone)
    }

    override fun onWidgetsClick(v: View) {
        when(v.id){
            findViewById<ImageView>(R.id.imBack).id ->{
                finish()
            }
            // A tap on bt resends only after the countdown has ended.
            findViewById<Button>(R.id.bt).id ->{
                if(isClick){
                    getCode(phone)
                }
            }

        }
    }

    private fun sendHttp() {
        if(codeStr==""){
            return
        }
        // Sends the code together with two values read from SP under the shareinstall keys. The
        // "0" and "" arguments are fixed.
        var life = NetWorkManager.getApi().loginCode(phone,countryCode,"0",codeStr, SP.getPublickey("shareinstall_follow_user"), SP.getPublickey("shareinstall_channel"),"").compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
        life.subscribe(
            Consumer{
                LogUtil.I(it.toString())
                // Status 1 closes the screen and passes the result to LoginTools.Login. Any other
                // status shows the server text.
                if(it.status == 1){
                    finish()
                    LoginTools.Login(this,it.result)
                }else{
                    ToastUtil.show("${it.text}")
                }
            }
            , Consumer<Throwable> {
                ToastUtil.show("${it.message}")
            }
        )
    }

    private fun checkCode() {
        if(codeStr==""){
            return
        }
        var life =NetWorkManager.getApi().checkCode(phone,codeStr).compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
        life.subscribe(
            Consumer{
                LogUtil.I(it.toString())
                if(it.status == 1){
                    finish()
                    // The verified code travels on with the phone, so SetPasswordActivity receives
                    // both.
                    startActivity(Intent(this,SetPasswordActivity::class.java).putExtra("phone",phone).putExtra("code",codeStr))
                }else{
                    ToastUtil.show("${it.text}")
                }
            }
            , Consumer<Throwable> {
                ToastUtil.show("${it.message}")
            }
        )
    }

    private fun checkCode2() {
        if(codeStr==""){
            return
        }
        var life =NetWorkManager.getApi().checkCode(phone,codeStr).compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
        life.subscribe(
            Consumer{
                LogUtil.I(it.toString())
                if(it.status == 1){
                    finish()
                    // Runs the same check as checkCode, but opens the pay-password screen with
                    // type "2", the code and the phone.
                    startActivity(Intent(this, MySettingPayPassActivity::class.java).putExtra("type","2").putExtra("code",codeStr).putExtra("phone",phone))
                }else{
                    ToastUtil.show("${it.text}")
                }
            }
            , Consumer<Throwable> {
                ToastUtil.show("${it.message}")
            }
        )
    }

    private fun checkCode3() {
        if(codeStr==""){
            return
        }
        val life = NetWorkManager.getApi().checkCode(phone,codeStr).compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
        life.subscribe(
            {
                LogUtil.I(it.toString())
                if(it.status == 1){

                    // Result code 2000 tells the caller that the check passed. No result intent is
                    // attached.
                    setResult(2000)
                    finish()

                }else{
                    ToastUtil.show("${it.text}")
                }
            }
            , {
                ToastUtil.show("${it.message}")
            }
        )
    }



    private fun setTime() {
        // With 60000 ms total and 1000 ms steps, the button goes through 60 one-second ticks.
        // After the last tick, the listener restores the active background, allows resends and
        // cancels the timer.
        time = TimeCode("number",60000, 1000, findViewById<Button>(R.id.bt), object: TimeCountListener{
            override fun onListenerFinish() {
                findViewById<Button>(R.id.bt).setBackgroundResource(R.drawable.button_true)
                findViewById<Button>(R.id.bt).text = "重新获取"
                isClick = true
                time.cancel()
            }
        })
        time.start()
    }

    private fun getCode(phone: String) {
        if(phone == ""){
            return
        }
        var type = ""
        // Only the login and forgot-password callers map to a type, "1" and "2". Other callers
        // send an empty type.
        if(activity == "PhoneLoginActivity"){
            type = "1"//登录
        }else if(activity == "ForgetActivity"){
            type = "2"//忘记密码
        }
        var life = NetWorkManager.getApi().sendCode(type,countryCode,phone).compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
        life.subscribe(
            Consumer{
                LogUtil.I(it.toString())
                if(it.status == 1){
                    // On success, the button turns inactive, resends are blocked, the countdown
                    // restarts, and the code view is cleared so old digits cannot complete again.
                    // A failure leaves isClick unchanged.
                    findViewById<Button>(R.id.bt).setBackgroundResource(R.drawable.button_false)
                    isClick = false
                    setTime()
                    findViewById<VerificationCodeView>(R.id.codeView).setEmpty()
                    ToastUtil.showLong("${it.text}")
                }else{
                    ToastUtil.show("${it.text}")
                }
            }
            , Consumer<Throwable> {
                ToastUtil.show("${it.message}")
            }
        )
    }

}
