package com.beltalia.momo.module.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.module.home.view.EditUserNicknameActivity
import com.beltalia.momo.module.home.view.UnLightGiftActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import server.giveGift
import server.newAccount
import server.profile
import server.receive

/** The home area's jobs (10, 12, 45-47, 54, 55) against the in-process local server, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private lateinit var server: LocalServer

    @Before
    fun start() {
        server = LocalServer.start()
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    /** A new account on the server, signed in on the app as LoginTools leaves it (token, user_id, user JSON). */
    private fun login(nickname: String): MutableMap<String, Any?> {
        val u = server.newAccount("nickname" to nickname, "sex" to "1", "age" to "20")
        SP.saveUser("token", u["token"].toString())
        SP.saveUser("user_id", u["user_id"].toString())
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
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun editNickname(text: String): Activity {
        val a = Robolectric.buildActivity(EditUserNicknameActivity::class.java,
            Intent().putExtra("tag", "nickname").putExtra("nickname", "旧名字")).setup().get()
        a.findViewById<EditText>(R.id.nickname_et).setText(text)
        a.findViewById<View>(R.id.title_bar_right).performClick()
        return a
    }

    @Test
    fun myNicknameIsSaved() {
        val me = login("旧名字")
        val a = editNickname("新名字")
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("新名字", me["nickname"])
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        val me = login("旧名字")
        val a = editNickname("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        assertTrue(!a.isFinishing)
        assertEquals("旧名字", me["nickname"])
    }

    @Test
    fun theGiftsAUserHasNotReceivedAreListed() {
        val friend = login("小红")
        receive(friend, "1", 3)
        receive(friend, "4", 1)
        login("我")
        val a = Robolectric.buildActivity(UnLightGiftActivity::class.java, Intent().putExtra("user_id", friend["user_id"].toString())).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.un_light_gift_rv)
        waitFor { rv.adapter!!.itemCount > 0 }
        assertEquals(listOf("棒棒糖", "告白气球", "城堡", "火箭"), texts(rv, R.id.gift_name_tv))
    }

    @Test
    fun rankingsAreOrderedByTheAmountsGiven() {
        val (a, b, c) = listOf("甲", "乙", "丙").map { login(it)["user_id"].toString() }
        val room = server.rooms.create(a, "甲的房间")
        server.giveGift(a, c, "4", 1, room)          // 520
        server.giveGift(b, c, "2", 3, room)          // 30
        server.giveGift(b, a, "5", 1, room)          // 1314
        val wealth = NetWorkManager.getApi().getFuMeiRank("1", "0").blockingFirst().result.list
        assertEquals(listOf("乙" to "1344", "甲" to "520"), wealth.map { it.nickname to it.total_money })
        val charm = NetWorkManager.getApi().getFuMeiRank("2", "0").blockingFirst().result.list
        assertEquals(listOf("甲" to "1314", "丙" to "550"), charm.map { it.nickname to it.total_money })
    }
}
