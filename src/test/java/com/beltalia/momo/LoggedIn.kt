package com.beltalia.momo

import android.os.Looper
import android.view.View
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.http.NetWorkManager
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.LocalServer

/** The local server in-process and a user logged in through it (sendCode + loginCode), saved as the app saves one. */
class LoggedIn(mobile: String = "13800000001") {
    val server: LocalServer = LocalServer.start()
    val user: MutableMap<String, Any?>

    init {
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.init()
        NetWorkManager.getApi().sendCode("1", "86", mobile).blockingFirst()
        val u = NetWorkManager.getApi().loginCode(mobile, "86", "0", server.codes[mobile]!!, "", "", "").blockingFirst().result
        SP.saveUser("token", u.token!!)
        user = server.users[u.token]!!
        save()
    }

    /** The user as the server has it now, saved as the app's stored user. */
    fun save() = SP.saveUser("user", Gson().toJson(user.filterKeys { !it.startsWith("_") }))

    fun stop() = server.stop()

    companion object {
        /** Runs the main looper until [done] (the app's requests run on other threads). */
        fun until(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 30000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                check(System.currentTimeMillis() < end) { "timed out; last toast: ${ShadowToast.getTextOfLatestToast()}" }
                Thread.sleep(10)
            }
        }

        fun toast(): String? = ShadowToast.getTextOfLatestToast()

        /** A tap; the app's screens drop a second tap within 300 ms (BaseActivity.onClick). */
        fun tap(v: View) {
            Thread.sleep(310)
            v.performClick()
        }
    }
}
