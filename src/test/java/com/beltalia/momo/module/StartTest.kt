/*
 * End-to-end start flows under Robolectric against LoggedIn's local server. Before each test a
 * user is logged in, the saved API address is cleared, and CONFIG_URL points at the server, so
 * StartActivity has to fetch the addresses again. After each test MQTT is closed, the property is
 * cleared and the server is stopped. next runs the looper until an activity is launched, and open
 * checks that launch's target and builds it. The flows cover the consent dialog, push clicks
 * opening their screens, and an MQTT block message logging the user out.
 */
package com.beltalia.momo.module

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import com.beltalia.momo.common.base.WebActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.module.login.OneLoginActivity
import com.beltalia.momo.module.login.StartActivity
import com.beltalia.momo.module.msg.MessageReceiver
import com.beltalia.momo.module.msg.OfflineStartActivity
import com.beltalia.momo.module.my.view.MyLinkActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.newAccount
import java.time.Duration

/** The start: a first start to the login screen, StartActivity to the main screen, a push opening its screen, a
 *  suspended account back to the login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var app: LoggedIn
    private lateinit var installed: String

    @Before
    fun start() {
        installed = SP.getUser("token") // as App left it on this fresh install, before the login below
        app = LoggedIn()
        // An empty api_url makes startScreen wait until StartActivity stores the address again
        // from getURL.
        SP.savePublic("api_url", "")
        // The trailing slash is added to the server's base URL here.
        System.setProperty(NetWorkManager.CONFIG_URL, app.server.baseUrl + "/") // where getURL goes
    }

    @After
    fun stop() {
        App.application.MQTTclose()
        System.clearProperty(NetWorkManager.CONFIG_URL)
        app.stop()
    }

    private fun next(from: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so next keeps it as soon as one
        // appears.
        until { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        // Fails at once if the launch targets a different screen than the one expected.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** StartActivity once it has the server's addresses and its countdown has run. */
    private fun startScreen(): StartActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // StartActivity has fetched the addresses once api_url equals the server's base URL.
        until { SP.getPublickey("api_url") == app.server.baseUrl }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // the skip countdown
        return start
    }

    /** A push's click as MainActivity's MessageReceiver gets it (LocalBroadcastManager hands on the application). */
    private fun click(vararg push: Pair<String, String>) = MessageReceiver().onReceive(App.application,
        Intent("push_message").putExtra("push_message", hashMapOf("broadcast_type" to "click_notification", *push)))

    @Test
    fun aFirstStartGoesThroughTheConsentDialogToTheLoginScreen() {
        // Putting back the token read before login makes this start look like the fresh install's.
        SP.saveUser("token", installed)
        val start = startScreen()
        // tvBt1 accepts the consent, while tvBt0, used in the next test, declines it.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvBt1).performClick()
        open(OneLoginActivity::class.java, next(start))
    }

    @Test
    fun aDeclinedConsentIsAskedAgainOnTheNextStart() {
        SP.saveUser("token", installed)
        val first = startScreen()
        val declined = ShadowDialog.getLatestDialog()
        declined.findViewById<TextView>(R.id.tvBt0).performClick()
        // Declining finishes StartActivity.
        assertTrue(first.isFinishing)
        SP.savePublic("api_url", "") // so startScreen waits for this start's addresses too
        startScreen()
        // A new dialog is showing on the next start, so the refusal was not remembered.
        assertNotSame(declined, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun startGoesThroughTheConsentDialogToTheHomeTabWithTheServersData() {
        // The server gains one more account, so the home tab's card list has exactly one card to
        // show.
        app.server.newAccount("nickname" to "小美", "sex" to "2")
        val start = startScreen()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvCont)
        (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(text) }
        // The first clickable span in the consent text opens the user agreement page in
        // WebActivity.
        assertEquals(app.server.page("user_agreement"), open(WebActivity::class.java, next(start)).intent.getStringExtra("url"))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvBt1).performClick()
        // With a user logged in, accepting leads to MainActivity instead of the login screen.
        val main = open(MainActivity::class.java, next(start))
        val cards = main.findViewById<RecyclerView>(R.id.rv_stack)
        // The cards load from the server on other threads, so the test waits for the single
        // account.
        until { cards.adapter!!.itemCount == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a layout pass
        assertEquals("小美", cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun aPushOpensMainThenTheScreenOfItsType() {
        // The body nests JSON: extra is a string that itself holds {"type":"3"}.
        val push = Intent().putExtra("body", "{\"extra\":\"{\\\"type\\\":\\\"3\\\"}\"}")
        val offline = Robolectric.buildActivity(OfflineStartActivity::class.java, push).setup().get()
        val main = open(MainActivity::class.java, next(offline))
        // Type 3 makes MainActivity open MyLinkActivity with position 2.
        assertEquals(2, open(MyLinkActivity::class.java, next(main)).intent.getIntExtra("position", 0))
    }

    @Test
    fun aPushOfAPageWhileTheAppRunsOpensIt() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // This drains the launches MainActivity made on start, so the next launch read is the
        // push's.
        while (shadowOf(App.application).nextStartedActivity != null) Unit
        val url = app.server.page("regist")
        // Type 4 with a url opens that page in WebActivity.
        click("type" to "4", "url" to url)
        // The receiver is given the application as context, so the application's shadow records
        // the launch.
        assertEquals(url, open(WebActivity::class.java, shadowOf(App.application).nextStartedActivity).intent.getStringExtra("url"))
    }

    @Test
    fun aPushOfTheDynamicsReachesTheRunningMainOnItsDynamicTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        while (shadowOf(App.application).nextStartedActivity != null) Unit
        click("type" to "2")
        val push = shadowOf(App.application).nextStartedActivity
        // a singleTask activity that runs gets the intents that start it again in onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, App.application.packageManager.getActivityInfo(push.component!!, 0).launchMode)
        // The test hands the intent to the running MainActivity itself, as the system would for a
        // running singleTask activity.
        main.newIntent(push)
        // Type 2 selects the dynamic tab.
        assertEquals(R.id.rb_dynamic, main.get().findViewById<RadioGroup>(R.id.rg_main).checkedRadioButtonId)
    }

    @Test
    fun aSuspendedAccountIsLoggedOutToTheLoginScreenAndTheNextStartStaysThere() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Publishing before the app is connected would be missed, so the test waits for the MQTT
        // connection.
        until { App.application.mqttRecvDemo?.isConnectSucess == true }
        Thread.sleep(500) // the app subscribes right after it connects
        // A block message on the barrage topic carries the reason as a JSON string under "block".
        app.server.publish("mmw_barrage", mapOf("type_cat" to "block", "block" to "{\"msg\":\"账号已被封禁\"}"))
        var login: Intent
        // Other launches are skipped until one targets the login screen.
        do { login = next(main) } while (login.component!!.className != OneLoginActivity::class.java.name)
        // The login screen receives the block payload unchanged as the "data" extra.
        assertEquals("{\"msg\":\"账号已被封禁\"}", login.getStringExtra("data"))
        SP.savePublic("isFirstInstallExecute", "1") // consent given before
        // Even with consent given, the next start goes to the login screen because the account was
        // logged out.
        open(OneLoginActivity::class.java, next(startScreen()))
    }
}
