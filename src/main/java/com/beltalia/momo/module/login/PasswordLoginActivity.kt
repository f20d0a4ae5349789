/*
 * Drives a login screen where the user signs in with phone and password, or through WeChat or QQ
 * via ShareSdkTools. Taps on the registered views go to onWidgetsClick, which sends them to a
 * request method, another screen, or a web page. Both request methods post to NetWorkManager's API
 * and pass a status-1 result to LoginTools.Login. Any other response shows a toast. setStatus
 * links the two text fields to the button's background, and receiveEvent lets a bus event close
 * the screen.
 */
package com.beltalia.momo.module.login

import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.WebActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.IEditTextChangeListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.WorksSizeCheckUtil
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_password_login.*

class PasswordLoginActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return  R.layout.activity_password_login
    }

    override fun initData() {
        // Registering with the event bus is what lets receiveEvent be called for this screen.
        isRegisterEventBus()
    }

    override fun receiveEvent(event: EventBase<Any>?) {
        when(event?.code){
            // Only code 65541 is handled, and it closes the screen. A null event gives a null code
            // and matches nothing.
            65541 -> {
                finish()
            }
        }
    }

    override fun setListeners() {
        // These views are the ones whose ids onWidgetsClick switches on.
        click(imBack,bt,tvPhoneCode,tvForgetPassword,imWX,imQQ,tvYHXY,tvYSZC)
        cbShowStatus.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Swapping the transformation method can move the caret, so it is set back after
                // the last character in both branches.
                Selection.setSelection(etPassword.text as Spannable,etPassword.length())
            }else{
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                Selection.setSelection(etPassword.text as Spannable,etPassword.length())
            }
        }
        setStatus()
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume, not only once from setListeners.
        setStatus()
    }

    private fun setStatus(){
        // Ties bt to etPhone and etPassword. The listener's flag then picks button_true or
        // button_false as the background.
        WorksSizeCheckUtil.textChangeListener(bt).addAllEditText(etPhone,etPassword)
        WorksSizeCheckUtil.setChangeListener(object : IEditTextChangeListener {
            override fun textChange(flag: Boolean) {
                if(flag){
                    bt.setBackgroundResource(R.drawable.button_true)
                }else{
                    bt.setBackgroundResource(R.drawable.button_false)
                }
            }
        })
    }

    override fun onWidgetsClick(v: View) {
        when(v.id){
            imBack.id->{
                finish()
            }
            bt.id -> {
                passwordLogin(etPhone.text.toString(),etPassword.text.toString())
            }
            tvPhoneCode.id ->{
                // Finishing first keeps this screen out of the back stack behind
                // PhoneLoginActivity.
                finish()
                startActivity(Intent(this, PhoneLoginActivity::class.java))
            }
            tvForgetPassword.id ->{
                startActivity(Intent(this,ForgetActivity::class.java))
            }
            imWX.id ->{
                // The token from the WeChat login is forwarded with type "weixin". The QQ branch
                // below does the same with "qq" inside a try block.
                ShareSdkTools.login(this, Wechat.NAME,object :ShareSdkLoginListener{
                    override fun finish(token: String) {
                        threelogin("weixin",token)
                    }
                })
            }
            imQQ.id ->{
                try {
                    ShareSdkTools.login(this, QQ.NAME,object :ShareSdkLoginListener{
                        override fun finish(token: String) {
                            threelogin("qq",token)
                        }
                    })
                }catch (e :Exception){
                    e.printStackTrace()
                }
            }
            tvYHXY.id ->{
                // The page URL comes from SP under a fixed key, and the extra title is the Chinese
                // label shown for the page.
                startActivity(Intent(this,WebActivity::class.java).putExtra("url",SP.getPublickey("user_agreement_url")).putExtra("title","用户协议"))
            }
            tvYSZC.id ->{
                startActivity(Intent(this,WebActivity::class.java).putExtra("url",SP.getPublickey("stealth_policy_url")).putExtra("title","隐私政策"))
            }
        }
    }


    private  fun passwordLogin(phone: String , password: String){
        // If either field is empty, nothing is sent and no message is shown.
        if(phone==""|| password==""){
            return
        }
        // life(this) binds the subscription to this activity's lifecycle.
        NetWorkManager.getApi().login(phone, password).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status == 1){
                    LoginTools.Login(this,it.result)
                }else{
                    // Any status other than 1 shows the server's text field as a toast.
                    ToastUtil.show(""+it.text)
                }
            }, Consumer {
                it.printStackTrace()
                ToastUtil.show("网络异常，请稍后重试")
            })
    }

    private fun threelogin(type: String, data: String){

        // The third argument is "1" when Check.isSimulator reports an emulator, otherwise "0". The
        // last two arguments are read from SP.
        NetWorkManager.getApi().otherLogin(type,
            data,
            (if (Check.isSimulator(this)) "1" else "0"),
            SP.getPublickey("shareinstall_follow_user"),
            SP.getPublickey("shareinstall_channel")).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status == 1){
                    LoginTools.Login(this,it.result)
                }else{
                    ToastUtil.show(""+it.text)
                }
            }, Consumer {

                // Unlike passwordLogin, the error is only toasted and its stack trace is not
                // printed.
                ToastUtil.show("网络异常，请稍后重试")
            })
    }
}
