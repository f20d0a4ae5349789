package com.beltalia.momo.module.login

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import server.newAccount

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: LocalServer

    @Before
    fun start() {
        server = LocalServer.start()
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    /** Runs the main looper until [done] (the server answers on OkHttp's threads). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun forgottenPasswordIsReplacedAndTheNewOneLogsIn() {
        server.newAccount("mobile" to "13800000006")
        NetWorkManager.getApi().sendCode("2", "86", "13800000006").blockingFirst()
        val intent = Intent().putExtra("phone", "13800000006").putExtra("code", server.codes["13800000006"])
        val screen = Robolectric.buildActivity(SetPasswordActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.etPassword).setText("abc123")
        screen.findViewById<Button>(R.id.bt).performClick()
        until { screen.isFinishing }
        assertEquals("密码已重置, 请登录", ShadowToast.getTextOfLatestToast())
        assertEquals(1, NetWorkManager.getApi().login("13800000006", "abc123").blockingFirst().status)
    }
}
