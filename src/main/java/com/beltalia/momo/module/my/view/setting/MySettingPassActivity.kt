/*
 * Sets or changes the account's login password, using the user object cached in SP. initData
 * chooses the layout mode from is_pwd, fills the profile header, registers tv_edit and bt_ok for
 * clicks, and wires three checkboxes that switch password fields between masked and plain text. A
 * bt_ok click goes to setPass when is_pwd is "0" and to changePass otherwise. Both read the
 * fields, check them locally, call the API, and close the screen only when the server returns
 * status 1.
 */
package com.beltalia.momo.module.my.view.setting

import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.ToastUtil
import com.rxjava.rxlife.life

class MySettingPassActivity : BaseActivity() {
    override fun useTitleBar(): Boolean {
        return true
    }

    override fun bindLayout(): Int {
        return R.layout.activity_my_pass
    }

    override fun initData() {
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("设置ID登录密码")
        setTitleBarLeftClick { finish() }
        // No password set yet: show only the new-password fields
        if (SP.getUserObj().is_pwd.equals("0")) {
            findViewById<View>(R.id.tv_edit).visibility = View.GONE
            findViewById<View>(R.id.ll_pass).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_1).visibility = View.GONE
            findViewById<View>(R.id.ll_olde).visibility = View.GONE
            findViewById<View>(R.id.bt_ok).visibility = View.VISIBLE
        }

        FreeImageLoader.getInstance()
            .displayCircle(this, findViewById(R.id.iv_head), SP.getUserObj().head_pic)
        findViewById<TextView>(R.id.tv_name).text = SP.getUserObj().nickname
        findViewById<TextView>(R.id.tv_id).text = SP.getUserObj().perfect_number

        // These two views reach onWidgetsClick. The checkboxes below use their own listeners
        // instead.
        click(findViewById(R.id.tv_edit), findViewById(R.id.bt_ok))
        // iv_1 controls et_passwr, the new password. Checked shows plain text; unchecked masks it
        // again.
        findViewById<CheckBox>(R.id.iv_1).setOnCheckedChangeListener { _, b ->
            if (b) {
                findViewById<EditText>(R.id.et_passwr).setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
                // Puts the caret at the end of the text, so it stays after the last character once
                // the display mode changes.
                Selection.setSelection(
                    findViewById<EditText>(R.id.et_passwr).text,
                    findViewById<EditText>(R.id.et_passwr).text.length
                )
            } else {
                findViewById<EditText>(R.id.et_passwr).setTransformationMethod(
                    PasswordTransformationMethod.getInstance()
                )

                Selection.setSelection(
                    findViewById<EditText>(R.id.et_passwr).text,
                    findViewById<EditText>(R.id.et_passwr).text.length
                )

            }

        }
        // iv_2 does the same for et_passwr_again, the confirmation field.
        findViewById<CheckBox>(R.id.iv_2).setOnCheckedChangeListener { _, b ->
            if (b) {
                findViewById<EditText>(R.id.et_passwr_again).setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
                Selection.setSelection(
                    findViewById<EditText>(R.id.et_passwr_again).text,
                    findViewById<EditText>(R.id.et_passwr_again).text.length
                )
            } else {
                findViewById<EditText>(R.id.et_passwr_again)
                    .setTransformationMethod(PasswordTransformationMethod.getInstance())
                Selection.setSelection(
                    findViewById<EditText>(R.id.et_passwr_again).text,
                    findViewById<EditText>(R.id.et_passwr_again).text.length
                )
            }

        }
        // iv_3 does the same for et_passwr_ago, the old-password field that changePass sends as
        // oldPass.
        findViewById<CheckBox>(R.id.iv_3).setOnCheckedChangeListener { _, b ->
            if (b) {
                findViewById<EditText>(R.id.et_passwr_ago).setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
                Selection.setSelection(
                    findViewById<EditText>(R.id.et_passwr_ago).text,
                    findViewById<EditText>(R.id.et_passwr_ago).text.length
                )
            } else {
                findViewById<EditText>(R.id.et_passwr_ago)
                    .setTransformationMethod(PasswordTransformationMethod.getInstance())
                Selection.setSelection(
                    findViewById<EditText>(R.id.et_passwr_ago).text,
                    findViewById<EditText>(R.id.et_passwr_ago).text.length
                )
            }

        }

    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            // Each branch compares against the id of the view found in the layout, so it matches
            // the same id as R.id.tv_edit.
            findViewById<View>(R.id.tv_edit).id -> {
                // Reveals the password fields and the confirm button for a user who already has a
                // password.
                findViewById<View>(R.id.ll_pass).visibility = View.VISIBLE
                findViewById<View>(R.id.bt_ok).visibility = View.VISIBLE
            }
            // is_pwd is read again from SP on every click, not cached from initData.
            findViewById<View>(R.id.bt_ok).id -> if (SP.getUserObj().is_pwd.equals("0")) {
                setPass()
            } else {
                changePass()
            }
        }
    }

    /**
     * These are assigned at the start of changePass and setPass. setPass never assigns oldPass, so
     * reading it after only setPass has run throws UninitializedPropertyAccessException.
     */
    lateinit var oldPass: String
    lateinit var newPass: String
    lateinit var newPassagain: String
    fun changePass() {
        oldPass = findViewById<EditText>(R.id.et_passwr_ago).text.toString()
        newPass = findViewById<EditText>(R.id.et_passwr).text.toString()
        newPassagain = findViewById<EditText>(R.id.et_passwr_again).text.toString()
        // The match check runs first. For example, "abc123" and "abc124" show only the mismatch
        // toast, Check.checkPass is never called, and no request is sent.
        if (!newPass.equals(newPassagain)) {
            ToastUtil.show("两次密码不一致请重新输入")
            return
        }
        if (!Check.checkPass(newPass)) {
            ToastUtil.show("密码必须为6-20位字母+数字")
            return
        }
        // The confirmation value is sent along with the new password even though the two were just
        // checked as equal.
        val observable = NetWorkManager.getApi().changePass(oldPass, newPass, newPassagain)

        // The request runs through the shared schedulers, and life(this) ties the subscription to
        // this activity's lifecycle.
        observable.compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe({ o ->
                if (o.status == 1) {
                    ToastUtil.show(o.text)
                    finish()
                } else {
                    ToastUtil.show(o.text)
                }
            }) { throwable -> ToastUtil.show(throwable.message) }
    }

    /**
     * Used when no password exists yet, so there is no old-password field to read or send.
     */
    fun setPass() {
        newPass = findViewById<EditText>(R.id.et_passwr).text.toString()
        newPassagain = findViewById<EditText>(R.id.et_passwr_again).text.toString()
        if (!newPass.equals(newPassagain)) {
            ToastUtil.show("两次密码不一致请重新输入")
            return
        }
        if (!Check.checkPass(newPass)) {
            ToastUtil.show("密码必须为6-20位字母+数字")
            return
        }
        val observable = NetWorkManager.getApi().setPass(newPass, newPassagain)
        observable.compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe({ o ->
                if (o.status == 1) {
                    ToastUtil.show(o.text)
                    finish()
                } else {
                    ToastUtil.show(o.text)
                }
            }) { throwable -> ToastUtil.show(throwable.message) }
    }

}
