/*
 * Collects a six-digit payment password through one input field whose characters are copied into
 * six boxes, and steps through a small state machine held in `type`: "1" checks the current
 * password with the server, "2" takes a new password, and "3" asks for it again. The text watcher
 * stores each change into oldpass, pass or pass2 depending on the current step. Tapping bt_submit
 * advances the step and clears the field. When both new entries match, it calls newPass if the
 * activity was opened with a "type" extra of "2", and setPass otherwise. Each request goes through
 * the scheduler composer and is bound to the activity with life(this).
 */
package com.beltalia.momo.module.my.view.setting

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.module.login.VerificationActivity
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_my_paypass.*

class MySettingPayPassActivity : BaseActivity() {
    // Current step: "1" verify old password, "2" enter new, "3" confirm new; initData can start it
    // at "2".
    var type = "1"
    // Copied from the "type" extra; "2" selects the verification-code flow, which skips the
    // old-password check, hides the forget link and finishes through newPass.
    var loginType
            : String = "0"
    lateinit var oldpass
            : String
    lateinit var pass
            : String
    lateinit var pass2
            : String
    // Assigned only when the matching extra is present; newPass reads both this and phone, so the
    // "type" = "2" launch must supply them.
    lateinit var code: String
    lateinit var phone
            : String
    // Latest field text; its length drives the six boxes and the submit length check.
    var showPass = ""
    override fun initData() {
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("设置支付密码")
        if (null != intent.getStringExtra("type")) {
            loginType = intent.getStringExtra("type") ?: ""
        }
        if (null != intent.getStringExtra("code")) {
            code = intent.getStringExtra("code") ?: ""
        }
        if (null != intent.getStringExtra("phone")) {
            phone = intent.getStringExtra("phone") ?: ""
        }
        if (loginType.equals("2")) {
            type = "2"
            tv_foget_paypass.visibility = View.GONE
            tv_submit.text = "请输入支付密码"
        }
        // A user whose is_paypwd is "0" has no old password to verify, so the flow starts at
        // entering a new one.
        if (SP.getUserObj().is_paypwd.equals("0", false)) {
            type = "2"
        }
        setTitleBarLeftClick {
            finish()
        }
        et_passwr.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Clearing the field with setText("") also fires this, so the variable for the step
            // just entered is reset to "".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                showPass = s.toString()
                show()
                if (type == "1") {
                    oldpass = showPass
                } else if (type == "2") {
                    pass = showPass
                } else {
                    pass2 = showPass
                }
            }

        })
        click(bt_submit, tv_foget_paypass)
        showSoftInputFromWindow()
    }

    // Writes character i into box i. For "123", tv1..tv3 get "1", "2", "3" and tv4..tv6 are
    // blanked; lengths above six match no branch and leave the boxes unchanged.
    private fun show() {
        when (showPass.length) {
            0 -> {
                tv1.text = ""
                tv2.text = ""
                tv3.text = ""
                tv4.text = ""
                tv5.text = ""
                tv6.text = ""
            }
            1 -> {
                tv1.text = showPass.substring(0, 1)
                tv2.text = ""
                tv3.text = ""
                tv4.text = ""
                tv5.text = ""
                tv6.text = ""
            }
            2 -> {
                tv1.text = showPass.substring(0, 1)
                tv2.text = showPass.substring(1, 2)
                tv3.text = ""
                tv4.text = ""
                tv5.text = ""
                tv6.text = ""
            }
            3 -> {
                tv1.text = showPass.substring(0, 1)
                tv2.text = showPass.substring(1, 2)
                tv3.text = showPass.substring(2, 3)
                tv4.text = ""
                tv5.text = ""
                tv6.text = ""
            }
            4 -> {
                tv1.text = showPass.substring(0, 1)
                tv2.text = showPass.substring(1, 2)
                tv3.text = showPass.substring(2, 3)
                tv4.text = showPass.substring(3, 4)
                tv5.text = ""
                tv6.text = ""
            }
            5 -> {
                tv1.text = showPass.substring(0, 1)
                tv2.text = showPass.substring(1, 2)
                tv3.text = showPass.substring(2, 3)
                tv4.text = showPass.substring(3, 4)
                tv5.text = showPass.substring(4, 5)
                tv6.text = ""
            }
            6 -> {
                tv1.text = showPass.substring(0, 1)
                tv2.text = showPass.substring(1, 2)
                tv3.text = showPass.substring(2, 3)
                tv4.text = showPass.substring(3, 4)
                tv5.text = showPass.substring(4, 5)
                tv6.text = showPass.substring(5, 6)
            }

        }
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            bt_submit.id -> {
                // Fewer than six characters never advance the step or reach the server.
                if (showPass.length < 6) {
                    ToastUtil.show("请输入六位数字密码|")
                    return
                }
                if (type == "1") {
                    checkPass()
                } else if (type == "2") {
                    // The step changes before the field is cleared, so the watcher writes "" into
                    // pass2 and the first entry stays in pass.
                    type = "3"
                    tv_submit.text = "请再次输入支付密码"
                    et_passwr.setText("")
                } else {
                    // Both entries must match exactly before any request is sent.
                    if (pass == pass2) {
                        if (loginType == "2") {
                            newPass()
                        } else {
                            setPass()
                        }

                    } else {
                        ToastUtil.show("两次支付密码输入不一致，请重新输入")
                        tv_submit.text = "请输入支付密码"
                        // On mismatch the step goes back to "2" before clearing, so pass is reset
                        // and the user enters both passwords again.
                        type = "2"
                        et_passwr.setText("")
                    }
                }
            }
            tv_foget_paypass.id -> {
                // Opens VerificationActivity, passing this activity's name, an empty country code
                // and the stored mobile number, then closes this screen.
                startActivity(
                    Intent(this, VerificationActivity::class.java)
                        .putExtra("activity", "MySettingPayPassActivity")
                        .putExtra("countryCode", "")
                        .putExtra("phone", SP.getUserObj().mobile)
                )
                finish()
            }

        }

    }
    // Sends oldpass; on status 1 moves to step "2", hides the forget link and clears the field,
    // otherwise only shows the server text.
    fun checkPass(){
        val mApi = NetWorkManager.getApi()
        mApi.checkPayPass(oldpass)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ it: HttpResult<Any> ->
                if (it.status==1){
                    ToastUtil.show(it.text)
                    type="2"
                    tv_submit.text="请输入支付密码"
                    tv_foget_paypass.visibility=View.GONE
                    et_passwr.setText("")

                }else{
                    ToastUtil.show(it.text)
                }
            }, { throwable: Throwable ->
                ToastUtil.show(throwable.message)
            })
    }

    // Sends the new password and its confirmation; on success posts an EventBase with that fixed
    // code through EventBusUtil before finishing.
    fun setPass() {
        val mApi = NetWorkManager.getApi()
        mApi.changePayPass(pass, pass2)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ it: HttpResult<Any> ->
                if (it.status == 1) {
                    ToastUtil.show("修改支付密码成功")
                    EventBusUtil.sendEvent(EventBase(16777239))
                    finish()
                } else {
                    ToastUtil.show(it.text)
                }
            }, { throwable: Throwable ->
                ToastUtil.show(throwable.message)
            })
    }

    // Sends the confirmed password together with the code and phone from the launching intent; on
    // success it finishes without posting an event.
    fun newPass() {
        val mApi = NetWorkManager.getApi()
        mApi.setPayPass(pass2, code, phone)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ it: HttpResult<Any> ->
                if (it.status == 1) {
                    ToastUtil.show("修改支付密码成功")
                    finish()
                } else {
                    ToastUtil.show(it.text)
                }
            }, { throwable: Throwable ->
                ToastUtil.show(throwable.message)
            })
    }

    //弹起软键盘
    fun showSoftInputFromWindow() {
        // The cursor is hidden so only the six boxes show input, while focus keeps keystrokes
        // going to the field.
        et_passwr.setCursorVisible(false);
        et_passwr.setFocusable(true);
        et_passwr.setFocusableInTouchMode(true);
        et_passwr.requestFocus();
        // Asks the window to keep the soft keyboard shown, so the user can type the password
        // without tapping the field first.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // Layout that provides et_passwr, tv1..tv6, tv_submit, tv_foget_paypass and bt_submit.
    override fun bindLayout(): Int = R.layout.activity_my_paypass

    override fun useTitleBar(): Boolean = true
}
