/*
 * Settings screen that routes clicks on its rows to the password, teenager, message, pay-password,
 * phone-binding and blacklist screens. It also handles real-name verification, logout, and two web
 * pages whose URLs come from stored keys. initData registers for events, sets up the title bar,
 * paints the real-name badge from the stored user object, and registers ten views for clicks,
 * which arrive in onWidgetsClick. An event with code 16777238 repaints the badge. Every resume
 * checks a stored teenager flag and replaces this screen when it is set.
 */
package com.beltalia.momo.module.my.view.setting

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.WebActivity
import com.beltalia.momo.common.tools.IdentificationTools
import com.beltalia.momo.module.login.LoginTools
import com.beltalia.momo.module.my.view.ActivityTeenagers
import com.beltalia.momo.module.my.view.ActivityTeenagersType

class MySettingActivity : BaseActivity() {
    /**
     * is_auth is compared with the string "true", so any other value, null included, shows the
     * unverified image.
     */
    private fun setSm() {
        if (SP.getUserObj().is_auth == "true") {
            findViewById<ImageView>(R.id.im_realStatus).setImageResource(R.drawable.card_renzheng)
        } else {
            findViewById<ImageView>(R.id.im_realStatus).setImageResource(R.drawable.card_renzheng_wei)
        }
    }
    override fun initData() {
        isRegisterEventBus()
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("设置")
        setTitleBarLeftClick { finish() }
        //实名认证
        setSm()
        // Each view passed here is dispatched to onWidgetsClick, so a new row needs both an entry
        // here and a branch there.
        click(
            findViewById(R.id.ll_login_pass),
            findViewById(R.id.ll_young),
            findViewById(R.id.ll_message),
            findViewById(R.id.ll_pay_pass),
            findViewById(R.id.ll_realname),
            findViewById(R.id.ll_bind_phone),
            findViewById(R.id.ll_blacklist),
            findViewById(R.id.bt_login_out),
            findViewById(R.id.tvYHXY),
            findViewById(R.id.tvYSZC)
        )
    }

    override val useTitleBar: Boolean
        get() = true
    override val bindLayout: Int
        get() = R.layout.activity_my_setting

    override fun receiveEvent(event: EventBase<Any>?) {
        // A null event or any other code is ignored.
        when (event?.code) {
            16777238 -> {
                setSm()
            }
        }
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            // Each branch matches on the view's id, looking the view up again on every click.
            findViewById<LinearLayout>(R.id.ll_login_pass).id -> {
                startActivity(Intent(this, MySettingPassActivity::class.java))
            }
            findViewById<LinearLayout>(R.id.ll_young).id -> {
                startActivity(Intent(this, ActivityTeenagersType::class.java))
            }
            findViewById<LinearLayout>(R.id.ll_message).id -> {
                startActivity(Intent(this, MySettingMessageActivity::class.java))
            }
            findViewById<LinearLayout>(R.id.ll_pay_pass).id -> {
                startActivity(Intent(this, MySettingPayPassActivity::class.java))
            }
            findViewById<LinearLayout>(R.id.ll_realname).id -> {
                IdentificationTools.sendSMHttp(this, null)
            }
            findViewById<LinearLayout>(R.id.ll_bind_phone).id -> {
                // A null or empty stored mobile counts as unbound and opens the other binding
                // screen.
                if ((SP.getUserObj().mobile?.length ?: 0) > 0) {
                    startActivity(Intent(this, MySettingBindPActivity::class.java))
                } else {
                    startActivity(Intent(this, MySettingBindNPActivity::class.java))
                }
            }
            findViewById<LinearLayout>(R.id.ll_blacklist).id -> {
                startActivity(Intent(this, MySettingBlackActivity::class.java))
            }
            findViewById<TextView>(R.id.bt_login_out).id -> {
                LoginTools.exitLogin(this, false)
            }
            findViewById<TextView>(R.id.tvYHXY).id -> {
                // WebActivity gets its page URL and title as extras; the URL is read from stored
                // settings under the user_agreement_url key.
                startActivity(Intent(this, WebActivity::class.java)
                    .putExtra("url", SP.getPublickey("user_agreement_url"))
                    .putExtra("title", "用户协议"))
            }
            findViewById<TextView>(R.id.tvYSZC).id -> {
                startActivity(Intent(this, WebActivity::class.java)
                    .putExtra("url",SP.getPublickey("stealth_policy_url"))
                    .putExtra("title","隐私政策"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is read on every resume, so once it is set to "1" the user is sent to
        // ActivityTeenagers on returning here, and finish removes this screen from the back stack.
        if (SP.getPublickey("isTeenagers")=="1"){
            startActivity(Intent(this, ActivityTeenagers::class.java))
            finish()
        }
    }
}
