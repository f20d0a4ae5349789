/*
 * Exercises the settings screens, each test starting from a LoggedIn fixture made in start and
 * stopped in stop. Tests enter input through text fields and tap, wait with until, and read
 * results back from the fixture's user map, from SP, or from the intents the screens start.
 * Code-based flows take the code the server recorded for a phone number from server.codes and type
 * it in. Password checks compare against hash of the plain text, as the server record holds.
 */
package com.beltalia.momo.module.my

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.tap
import com.beltalia.momo.LoggedIn.Companion.toast
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.view.dialog.DialogTeenagerAsk
import com.beltalia.momo.module.MainActivity
import com.beltalia.momo.module.login.OneLoginActivity
import com.beltalia.momo.module.login.VerificationActivity
import com.beltalia.momo.module.my.view.ActivityTeenagers
import com.beltalia.momo.module.my.view.ActivityTeenagersType
import com.beltalia.momo.module.my.view.setting.MySettingActivity
import com.beltalia.momo.module.my.view.setting.MySettingBindNPActivity
import com.beltalia.momo.module.my.view.setting.MySettingBlackActivity
import com.beltalia.momo.module.my.view.setting.MySettingMessageActivity
import com.beltalia.momo.module.my.view.setting.MySettingPassActivity
import com.beltalia.momo.module.my.view.setting.MySettingPayPassActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.hash
import server.newAccount

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    /**
     * Made fresh for each test. Tests call app.save after editing app.user and before opening
     * screens that must see the change.
     */
    private lateinit var app: LoggedIn

    @Before
    fun start() { app = LoggedIn() }

    @After
    fun stop() = app.stop()

    @Test
    fun setTheLoginPassword() {
        val a = Robolectric.buildActivity(MySettingPassActivity::class.java).setup().get()
        // Both fields carry the same text, so the screen accepts the new login password.
        a.findViewById<EditText>(R.id.et_passwr).setText("abc12345")
        a.findViewById<EditText>(R.id.et_passwr_again).setText("abc12345")
        tap(a.findViewById(R.id.bt_ok))
        until { a.isFinishing }
        // The server record holds the hashed form, so the comparison goes through hash.
        assertEquals(hash("abc12345"), app.user["_password"])
    }

    @Test
    fun bindAnotherPhone() {
        val a = Robolectric.buildActivity(MySettingBindNPActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_phone).setText("13900000002")
        // Asking for a code makes the server record it under this number, which is how the test
        // obtains it.
        tap(a.findViewById(R.id.bt_getcode))
        until { app.server.codes["13900000002"] != null }
        a.findViewById<EditText>(R.id.et_code).setText(app.server.codes["13900000002"])
        tap(a.findViewById(R.id.bt_submit))
        until { a.isFinishing }
        // Submitting the code rebinds the account's mobile to the new number.
        assertEquals("13900000002", app.user["mobile"])
    }

    @Test
    fun switchOffPrivateMessageNotices() {
        val a = Robolectric.buildActivity(MySettingMessageActivity::class.java).setup().get()
        // The loop retries until reading message_switch stops throwing, that is, until it has been
        // assigned.
        until { runCatching { a.message_switch }.isSuccess } // the switches arrive from the server
        tap(a.findViewById(R.id.ll_tk_ms))
        // Tapping the private-message row switches the notice off on the server.
        until { app.user["_message_switch"] == "0" }
    }

    @Test
    fun removeSomeoneFromMyBlacklist() {
        val other = app.server.newAccount("nickname" to "路人")
        // The user is blacklisted through the API directly, so the screen opens with exactly one
        // entry.
        NetWorkManager.getApi().addBlackList(other["user_id"].toString()).blockingFirst()
        val a = Robolectric.buildActivity(MySettingBlackActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rc_view)
        until { rv.adapter!!.itemCount == 1 }
        // The row is created and bound by hand rather than laid out; its handle button then
        // removes the entry.
        val h = rv.adapter!!.createViewHolder(rv, 0).also { rv.adapter!!.bindViewHolder(it, 0) }
        h.itemView.findViewById<android.view.View>(R.id.bt_handle).performClick()
        until { rv.adapter!!.itemCount == 0 }
    }

    @Test
    fun setThenChangeThePayPassword() {
        var a = Robolectric.buildActivity(MySettingPayPassActivity::class.java).setup().get()
        var et = a.findViewById<EditText>(R.id.et_passwr)
        // Entered twice: the first submit takes the new password and the second confirms it.
        et.setText("246810"); tap(a.findViewById(R.id.bt_submit))
        et.setText("246810"); tap(a.findViewById(R.id.bt_submit))
        until { a.isFinishing }
        assertEquals(hash("246810"), app.user["_paypwd"])
        // Reopened after saving, the screen now starts by checking the current pay password.
        app.save()
        a = Robolectric.buildActivity(MySettingPayPassActivity::class.java).setup().get()
        et = a.findViewById(R.id.et_passwr)
        // A wrong current password is refused with a toast.
        et.setText("111111"); tap(a.findViewById(R.id.bt_submit))
        until { toast() == "支付密码错误" }
        et.setText("246810"); tap(a.findViewById(R.id.bt_submit))
        // After the right password, the prompt switches to asking for the new one, which is
        // entered twice below.
        until { a.findViewById<TextView>(R.id.tv_submit).text == "请输入支付密码" }
        et.setText("135790"); tap(a.findViewById(R.id.bt_submit))
        et.setText("135790"); tap(a.findViewById(R.id.bt_submit))
        until { a.isFinishing }
        assertEquals(hash("135790"), app.user["_paypwd"])
    }

    @Test
    fun agreementsAndLogOut() {
        // The user-agreement link is read from SP.
        SP.savePublic("user_agreement_url", app.server.page("user_agreement"))
        val a = Robolectric.buildActivity(MySettingActivity::class.java).setup().get()
        tap(a.findViewById(R.id.tvYHXY))
        assertEquals(app.server.page("user_agreement"), shadowOf(a).nextStartedActivity.getStringExtra("url"))
        // Logging out returns to the one-tap login screen and leaves this fixed token in SP.
        tap(a.findViewById(R.id.bt_login_out))
        assertEquals(OneLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("8d8e4cc65719ccf51e70520ef7d951ce", SP.getUser("token"))
    }

    @Test
    fun teenagerModeOnAndOffWithItsPassword() {
        App.application.initAgora("local")
        App.application.initRtm("local", "")
        val a = Robolectric.buildActivity(ActivityTeenagersType::class.java).setup().get()
        // Turning the mode on asks for a new password twice; the flag is kept in public SP as "1".
        a.findViewById<View>(R.id.bt_teenager).performClick()
        var d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.et_2).setText("1234")
        d.findViewById<EditText>(R.id.et_3).setText("1234")
        d.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("1", SP.getPublickey("isTeenagers"))
        assertEquals("已开启", a.findViewById<TextView>(R.id.tv_is_open).text)
        a.findViewById<View>(R.id.bt_teenager).performClick()
        d = ShadowDialog.getLatestDialog()
        // A wrong password in the switch-off dialog leaves the flag at "1". The same dialog then
        // accepts the right one and clears the flag to "0".
        d.findViewById<EditText>(R.id.et_1).setText("4321")
        d.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("1", SP.getPublickey("isTeenagers"))
        d.findViewById<EditText>(R.id.et_1).setText("1234")
        d.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("0", SP.getPublickey("isTeenagers"))
    }

    @Test
    fun aForgottenTeenagerPasswordIsResetAfterTheCode() {
        // Starts with the mode on and a known password in SP.
        SP.savePublic("isTeenagers", "1"); SP.savePublic("teenagerpass", "1234")
        val a = Robolectric.buildActivity(ActivityTeenagersType::class.java).setup().get()
        a.findViewById<View>(R.id.bt_change_pass).performClick()
        val d = ShadowDialog.getLatestDialog()
        // The forgot-password link starts the verification screen for a result, and the test
        // builds that screen itself.
        d.findViewById<View>(R.id.tv_repass).performClick()
        val asked = shadowOf(a).nextStartedActivityForResult
        val mobile = app.user["mobile"].toString()
        val v = Robolectric.buildActivity(VerificationActivity::class.java, asked.intent).setup().get()
        until { app.server.codes[mobile] != null }
        v.findViewById<EditText>(R.id.codeView).setText(app.server.codes[mobile])
        until { v.isFinishing }
        // The verification result is handed back to the first screen by hand, after which the same
        // dialog accepts a new password.
        shadowOf(a).receiveResult(asked.intent, shadowOf(v).resultCode, null)
        d.findViewById<EditText>(R.id.et_2).setText("5678")
        d.findViewById<EditText>(R.id.et_3).setText("5678")
        d.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("5678", SP.getPublickey("teenagerpass"))
    }

    @Test
    fun theMainScreenAsksOnceADayAndGivesWayToTeenagerMode() {
        // With the mode on, the main screen shows its ask dialog, starts the teenager screen and
        // finishes.
        SP.savePublic("isTeenagers", "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(ShadowDialog.getShownDialogs().any { it is DialogTeenagerAsk })
        assertEquals(ActivityTeenagers::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aForgottenPayPasswordIsResetWithTheCodeSentToTheBoundPhone() {
        // A pay password, the hash of 123456, is already set on the server.
        app.user.putAll(mapOf("is_paypwd" to "1", "_paypwd" to hash("123456")))
        app.save()
        val mobile = app.user["mobile"].toString()
        // The extras name the pay-password screen and the bound phone. Once the code is typed, the
        // verification screen starts the next screen, which is built below from that intent.
        val v = Robolectric.buildActivity(VerificationActivity::class.java, Intent().putExtra("activity", "MySettingPayPassActivity")
            .putExtra("countryCode", "").putExtra("phone", mobile)).setup().get()
        until { app.server.codes[mobile] != null }
        v.findViewById<EditText>(R.id.codeView).setText(app.server.codes[mobile])
        until { shadowOf(v).peekNextStartedActivity() != null }
        val p = Robolectric.buildActivity(MySettingPayPassActivity::class.java, shadowOf(v).nextStartedActivity).setup().get()
        val et = p.findViewById<EditText>(R.id.et_passwr)
        // The new password is entered twice and no old one is asked for, since the code stood in
        // for it.
        et.setText("975310"); tap(p.findViewById(R.id.bt_submit))
        et.setText("975310"); tap(p.findViewById(R.id.bt_submit))
        until { p.isFinishing }
        assertEquals(hash("975310"), app.user["_paypwd"])
    }
}
