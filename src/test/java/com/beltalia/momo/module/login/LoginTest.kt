/*
 * Drives the login, profile and session screens under Robolectric against a LocalServer that start
 * creates anew for each test, then checks what the server stored and what the app saved through
 * SP. Each test opens a screen with open and acts on it with type and click. It follows navigation
 * with next, which takes the Intent the app last started, checks its class and builds that
 * activity from it. Server answers arrive off the main thread, so until keeps pumping the main
 * looper until a condition holds and fails after 30 seconds. start must run before any screen
 * opens, because it stores the server's base URL as api_url and only then calls NetWorkManager's
 * init.
 */
package com.beltalia.momo.module.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.view.DialogActivity
import com.beltalia.momo.common.view.FlowLayout
import com.beltalia.momo.module.MainActivity
import com.lzy.imagepicker.bean.ImageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import server.account
import server.hash
import server.newAccount
import java.io.File

/** Log in (one-key, SMS code, password, WeChat), forgotten password, a new account's profile, session end. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Assigned in start and stopped in stop, so each test sees only the accounts, codes and users
     * it created itself.
     */
    private lateinit var server: LocalServer

    @Before
    fun start() {
        server = LocalServer.start()
        // The base URL is stored ahead of the init call on the next line; each test has its own
        // server, so this address changes from test to test.
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    /** Runs the main looper until [done] (the server answers on OkHttp's threads). */
    private fun until(done: () -> Boolean) {
        // The deadline is 30 s of wall-clock time. Once it passes, check throws an
        // IllegalStateException with "timed out", so a stuck screen fails the test instead of
        // hanging it.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idle runs every task already queued on the main looper, and the short sleep then
            // gives background threads time to post the next answer.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * setup takes the activity through create, start, postCreate, resume and visible, so its views
     * exist and its start-up requests have been issued when this returns.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits for the next screen the app starts and checks it is [cls]. */
    private fun started(cls: Class<out Activity>): Intent {
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns from the queue, so each call consumes
        // one start. also keeps that intent before the null test discards it.
        until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { started = it } != null }
        // Compares class names taken from the intent's component. An intent without a component
        // throws NullPointerException here rather than failing the assertion.
        assertEquals(cls.name, started!!.component!!.className)
        return started!!
    }

    /**
     * The next screen is built from the very intent the app sent, so any extras the previous
     * screen added reach it.
     */
    private fun <T : Activity> next(cls: Class<T>): T = open(cls, started(cls))

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /** BaseActivity drops a click within 300 ms (wall clock) of the last one. */
    private fun Activity.click(id: Int) {
        // 310 ms is just past the 300 ms window, so back-to-back clicks within one test each
        // register.
        Thread.sleep(310)
        findViewById<View>(id).performClick()
    }
    /**
     * Waits until the latest toast has exactly this text. An older toast with the same text also
     * satisfies it if no newer toast followed.
     */
    private fun toast(text: String) = until { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Fails if any start is still queued. started and next consume the intents they read, so this
     * only sees starts made since the last one consumed.
     */
    private fun nothingStarted() = assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    @Test
    fun oneKeyLoginWithTheSimNumberMakesANewAccount() {
        // The property is cleared in finally, so it does not stay set for later tests running in
        // the same JVM.
        System.setProperty("onekey.phone", "13800000002")
        try {
            val screen = open(OneLoginActivity::class.java)
            next(PerfectActivity::class.java)
            // The one-key screen must finish itself once it has opened the profile screen.
            assert(screen.isFinishing)
            // The token saved on the device must equal the one the server gave the account it made
            // for this mobile; the !! fails the test if no such account exists.
            assertEquals(server.account("mobile", "13800000002")!!["token"], SP.getUser("token"))
        } finally {
            System.clearProperty("onekey.phone")
        }
    }

    @Test
    fun smsCodeLogsInAndAWrongCodeIsRefusedWithTheServersText() {
        val phone = open(PhoneLoginActivity::class.java)
        phone.type(R.id.etPhone, "13800000003")
        phone.click(R.id.bt)
        val verify = next(VerificationActivity::class.java)
        // Waiting for the second toast means the repeated request has been answered, so
        // server.codes now holds the code from that request.
        until { ShadowToast.shownToastCount() == 2 } // the screen asks for a new code at once
        val code = server.codes["13800000003"]!!
        // Picks a code sure to differ from the real one. If the real code is 1000 the test types
        // 1001, otherwise 1000.
        verify.type(R.id.codeView, if (code == "1000") "1001" else "1000")
        toast("验证码错误")
        // A wrong code must not move to any screen.
        nothingStarted()
        verify.type(R.id.codeView, code)
        next(PerfectActivity::class.java)
        assertEquals("13800000003", SP.getUser("mobile"))
    }

    @Test
    fun passwordLogsInACompleteAccountToTheMainScreenAndAWrongOneIsRefused() {
        // The password is stored hashed, and sex is set here, unlike the accounts in the tests
        // that end on PerfectActivity.
        server.newAccount("mobile" to "13800000004", "sex" to "1", "_password" to hash("abc123"))
        val screen = open(PasswordLoginActivity::class.java)
        screen.type(R.id.etPhone, "13800000004")
        // abc124 differs from the stored password by one character, so the refused case runs
        // first.
        screen.type(R.id.etPassword, "abc124")
        screen.click(R.id.bt)
        toast("账号或密码错误")
        nothingStarted()
        screen.type(R.id.etPassword, "abc123")
        screen.click(R.id.bt)
        started(MainActivity::class.java)
    }

    @Test
    fun weChatLoginMakesAnAccountFromThePlatformsUser() {
        // The imWX button starts the third-party login. single then requires exactly one server
        // user to carry a _weixin field.
        open(PasswordLoginActivity::class.java).click(R.id.imWX)
        next(PerfectActivity::class.java)
        val account = server.users.values.single { it["_weixin"] != null }
        assertEquals(account["nickname"], SP.getUser("nickname"))
        // The nickname is also checked for being non-empty, so two empty values cannot make the
        // equality pass.
        assertFalse(SP.getUser("nickname").isEmpty())
    }

    @Test
    fun forgottenPasswordIsReplacedThroughTheSmsCodeAndTheNewOneLogsIn() {
        // This number is registered. 13900000000, typed first, is not, which produces the
        // unregistered toast.
        server.newAccount("mobile" to "13800000006", "sex" to "2")
        val forget = open(ForgetActivity::class.java)
        forget.type(R.id.etPhone, "13900000000")
        forget.click(R.id.bt)
        toast("该手机号未注册")
        forget.type(R.id.etPhone, "13800000006")
        forget.click(R.id.bt)
        val verify = next(VerificationActivity::class.java)
        // This count includes the earlier unregistered-number toast, so the wait is for three
        // toasts here against two in the SMS login test.
        until { ShadowToast.shownToastCount() == 3 }
        verify.type(R.id.codeView, server.codes["13800000006"]!!)
        val set = next(SetPasswordActivity::class.java)
        set.type(R.id.etPassword, "new123")
        set.click(R.id.bt)
        toast("密码已重置, 请登录")
        assert(set.isFinishing)
        // The new password is checked through the API directly, and the login call is expected to
        // return status 1.
        assertEquals(1, NetWorkManager.getApi().login("13800000006", "new123").blockingFirst().status)
    }

    @Test
    fun aNewAccountCompletesItsProfileAndTagsAndTheServerKeepsThem() {
        // The account has only a mobile number. Saving its token makes the profile screen act as
        // this user.
        val account = server.newAccount("mobile" to "13800000007")
        SP.saveUser("token", account["token"] as String)
        val perfect = open(PerfectActivity::class.java)
        until { perfect.findViewById<EditText>(R.id.etName).text.isNotEmpty() } // a random nickname
        perfect.click(R.id.bt)
        // Submitting before a sex is chosen must give the select-sex toast.
        toast("请选择性别")
        perfect.click(R.id.rlWomen)
        perfect.click(R.id.imSelectAge)
        // Confirms the age picker's popup without changing it, so whatever date it shows is then
        // read back as the expected birthday.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btn_confirm).performClick()
        val birthday = perfect.findViewById<TextView>(R.id.tvAge).text.toString()
        perfect.click(R.id.imHead)
        // Any small non-empty file serves as the picked head image.
        val photo = File(perfect.cacheDir, "head.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val picked = Intent().putExtra("extra_result_items", arrayListOf(ImageItem(photo.path)))
        // Feeds the picker result back with result code 1004 and an extra_result_items list.
        // nextStartedActivity consumes the picker's own start, so the later nothingStarted check
        // is not tripped by it.
        shadowOf(perfect).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, 1004, picked)
        perfect.click(R.id.bt)
        // Submitting while the head upload runs must only toast. headUrl becomes non-null once the
        // upload ends, and only then does submitting move on.
        toast("头像上传中")
        nothingStarted()
        until { perfect.headUrl != null }
        perfect.click(R.id.bt)
        val describe = next(ActivityDescribe::class.java)
        val desc = describe.findViewById<FlowLayout>(R.id.flSelect)
        // The tags load from the server; waiting for more than two children keeps index 2 valid.
        until { desc.childCount > 2 }
        desc.getChildAt(0).performClick()
        desc.getChildAt(2).performClick()
        describe.click(R.id.btOneLogen)
        val help = next(ActivityHelp::class.java)
        val meet = help.findViewById<FlowLayout>(R.id.flSelect)
        until { meet.childCount > 1 }
        meet.getChildAt(1).performClick()
        help.click(R.id.btOneLogen)
        started(MainActivity::class.java)
        val user = NetWorkManager.getApi().getUserInfo().blockingFirst().result!!
        // Sex is expected to be "2" after picking rlWomen. Comparing four fields as one list shows
        // every mismatch in a single failure.
        assertEquals(listOf(perfect.findViewById<EditText>(R.id.etName).text.toString(), "2", birthday, perfect.headUrl),
            listOf(user.nickname, user.sex, user.birthday, user.head_pic))
        // Tags are compared as sets, so the order the server returns them in does not matter.
        assertEquals(setOf((desc.getChildAt(0) as TextView).text, (desc.getChildAt(2) as TextView).text), user.descTags!!.toSet())
        // The meet tags are read straight from the server's map for this account, not through the
        // API.
        assertEquals(listOf((meet.getChildAt(1) as TextView).text), account["meetTags"])
    }

    @Test
    fun kickedOfflineEndsTheSessionAndOffersTheLoginScreen() {
        // Starts with a logged-in session, so the test can see what the kicked-offline screen
        // clears.
        SP.saveUser("token", "t1")
        SP.saveUser("user_id", "100001")
        open(DialogActivity::class.java, Intent().putExtra("TAG", "Kicked_offline"))
        // Opening the dialog screen must set the token to this fixed value and empty user_id.
        assertEquals("8d8e4cc65719ccf51e70520ef7d951ce", SP.getUser("token"))
        assertEquals("", SP.getUser("user_id"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("账号在其他终端登录", dialog.findViewById<TextView>(R.id.content_tv).text)
        // The cancel view carries the re-login action, which must lead to OneLoginActivity.
        dialog.findViewById<View>(R.id.cancel_tv).performClick() // 重新登录
        next(OneLoginActivity::class.java)
    }

    @Test
    fun aSuspendedAccountSeesTheNoticeOnTheLoginScreen() {
        // The notice arrives as JSON in the data extra; only its msg field is expected in the
        // dialog body.
        open(OneLoginActivity::class.java, Intent().putExtra("TAG", "suspended_account").putExtra("data", "{\"title\":\"封号通知\",\"msg\":\"账号已被封禁\"}"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("账号已被封禁", dialog.findViewById<TextView>(R.id.content_tv).text)
        // Showing the notice must not start any other screen.
        nothingStarted()
    }
}
