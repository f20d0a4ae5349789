/*
 * Lets a user set a new password after verification: the phone number and code arrive as intent
 * extras, and the entered password is sent with them to the forgetPassword API. A checkbox
 * switches the password field between plain and masked text. A text watcher from
 * WorksSizeCheckUtil swaps the submit button's background as the field changes. Clicking the
 * button submits, and the back icon just closes the screen.
 */
package com.beltalia.momo.module.login

import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.IEditTextChangeListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.WorksSizeCheckUtil
import com.rxjava.rxlife.life

import kotlinx.android.synthetic.main.activity_set_password.*

class SetPasswordActivity : BaseActivity() {
    private var phone = ""
    private var code = ""
    override fun bindLayout(): Int = R.layout.activity_set_password

    override fun initData() {
        // Missing extras become empty strings, so the request always carries non-null phone and
        // code values.
        phone = intent.getStringExtra("phone") ?: ""
        code = intent.getStringExtra("code") ?: ""
    }

    override fun setListeners() {
        click(bt, imBack)

        cbShowStatus.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {//选择状态 显示明文--设置为可见的密码
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // After the transformation method is swapped, the caret is moved after the last
                // character so typing resumes at the end.
                Selection.setSelection(etPassword.text, etPassword.text.length)

            } else {//反之，隐藏密码
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                Selection.setSelection(etPassword.text, etPassword.text.length)

            }
        }
        WorksSizeCheckUtil.textChangeListener(bt)
            .addAllEditText(etPassword)
        // The listener is set on WorksSizeCheckUtil itself, not on the watcher built above; its
        // flag picks button_true or button_false.
        WorksSizeCheckUtil.setChangeListener(object : IEditTextChangeListener {
            override fun textChange(isEmpty: Boolean) {
                if (isEmpty) {
                    bt.setBackgroundResource(R.drawable.button_true)
                } else {
                    bt.setBackgroundResource(R.drawable.button_false)
                }
            }

        })
    }

    override fun onWidgetsClick(v: View) {
        val id = v.id
        if (id == imBack.id) {
            finish()
        } else if (id == bt.id) {
            sendHttp(etPassword.text.toString())
        }
    }

    private fun sendHttp(password: String) {
        // An empty password ends here without any message to the user.
        if (password == "") {
            return
        }
        NetWorkManager.getApi().forgetPassword(
            phone, code, password
        ).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe({
                LogUtil.I("$it")
                // Only status 1 closes the screen; any other status keeps it open and shows the
                // server text briefly.
                if (it.status == 1) {
                    finish()
                    ToastUtil.showLong("" + it.text)
                } else {
                    ToastUtil.show("" + it.text)
                }
            }, {
                // Request errors are only logged; the user sees nothing.
                LogUtil.I("$it")
            })
    }
}
