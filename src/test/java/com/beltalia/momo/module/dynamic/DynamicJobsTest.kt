package com.beltalia.momo.module.dynamic

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalServer
import server.newAccount
import server.profile

/** Dynamics (jobs 33-37) against the in-process local server, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class DynamicJobsTest {
    private lateinit var server: LocalServer

    @Before
    fun start() {
        server = LocalServer.start()
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    /** A new account on the server, signed in on the app as LoginTools leaves it (token + user JSON). */
    private fun login(nickname: String, sex: String = "1"): Map<String, Any?> {
        val u = server.newAccount("nickname" to nickname, "sex" to sex, "age" to "20")
        signIn(u)
        return u
    }

    private fun signIn(u: Map<String, Any?>) {
        SP.saveUser("token", u["token"].toString())
        SP.saveUser("user", Gson().toJson(profile(u)))
    }

    /** Runs the main looper until [done] (answers come back on the main thread), at most 10 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(rv: RecyclerView, id: Int): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun likersOfADynamicAreListed() {
        val author = login("作者")
        NetWorkManager.getApi().addrecord("今天天气不错", "", "").blockingFirst()
        for (name in listOf("小红", "小蓝")) {
            login(name)
            assertEquals(1, NetWorkManager.getApi().likerecord("1").blockingFirst().status)
        }
        signIn(author)
        val likes = Robolectric.buildActivity(ActivityDynamicLikes::class.java, Intent().putExtra("record_id", "1")).setup().get()
        val rv = likes.findViewById<RecyclerView>(R.id.mRv)
        waitFor { rv.adapter!!.itemCount == 2 }
        assertEquals(listOf("小红", "小蓝"), texts(rv, R.id.tvName))
    }
}
