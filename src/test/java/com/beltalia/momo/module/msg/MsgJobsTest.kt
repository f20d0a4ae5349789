package com.beltalia.momo.module.msg

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.module.msg.view.ManageFollowActivity
import com.beltalia.momo.module.msg.view.SystemMessageActivity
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

/** Messages and contacts (jobs 38-43) against the in-process local server, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class MsgJobsTest {
    private lateinit var server: LocalServer

    @Before
    fun start() {
        server = LocalServer.start()
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    private fun login(nickname: String): MutableMap<String, Any?> {
        val u = server.newAccount("nickname" to nickname, "sex" to "1", "age" to "20")
        SP.saveUser("token", u["token"].toString())
        SP.saveUser("user", Gson().toJson(profile(u)))
        return u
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
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun systemMessagesAreListedAndCleared() {
        login("小明")
        val screen = Robolectric.buildActivity(SystemMessageActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.system_message_rv)
        waitFor { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("欢迎来到语音聊天室，小明！"), texts(rv, R.id.message_content_tv))
        screen.findViewById<View>(R.id.title_bar_right).performClick()
        waitFor { rv.adapter!!.itemCount == 0 }
        assertEquals(0, rv.adapter!!.itemCount)
    }

    @Test
    fun followsAreListedAndDroppedTogether() {
        val ids = listOf("小红", "小蓝").map { login(it)["user_id"].toString() }
        login("小明")
        for (id in ids) assertEquals(1, NetWorkManager.getApi().followUser(id, "1").blockingFirst().status)
        val screen = Robolectric.buildActivity(ManageFollowActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.follow_rv)
        waitFor { texts(rv, R.id.user_name_tv).size == 2 }
        assertEquals(listOf("小红", "小蓝"), texts(rv, R.id.user_name_tv))
        screen.findViewById<View>(R.id.all_selected_tv).performClick()
        Thread.sleep(350) // taps closer than 300 ms count as one
        screen.findViewById<View>(R.id.delete_tv).performClick()
        waitFor { texts(rv, R.id.empty_text_tv).isNotEmpty() }
        assertEquals(listOf("您还没有关注哦~"), texts(rv, R.id.empty_text_tv))
        assertEquals(0, NetWorkManager.getApi().getContactsList("1", "1").blockingFirst().result.size)
    }

    @Test
    fun webPageOpensItsUrlWithTheAppBridge() {
        val url = server.page("regist")
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("WEB_URL", url)).setup().get()
        val web = shadowOf(screen.findViewById<WebView>(R.id.web_view))
        assertEquals(url, web.lastLoadedUrl)
        assertEquals(screen, web.getJavascriptInterface("app"))
    }
}
