package com.beltalia.momo.module.my

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.module.my.view.ActivityIdea
import com.beltalia.momo.module.my.view.ActivityMyTradeUni
import com.beltalia.momo.module.my.view.accost.AccostRemindListActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import server.newAccount
import server.profile

/** My page and what it leads to (jobs 44, 48-53) against the in-process local server, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    private lateinit var server: LocalServer

    @Before
    fun start() {
        server = LocalServer.start()
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    private fun login(nickname: String, vararg kv: Pair<String, Any?>) =
        use(server.newAccount("nickname" to nickname, "sex" to "1", "age" to "20", *kv))

    private fun use(u: MutableMap<String, Any?>): MutableMap<String, Any?> {
        SP.saveUser("token", u["token"].toString())
        SP.saveUser("user", Gson().toJson(profile(u)))
        return u
    }

    /** Runs the main looper until [done] (answers come back on the main thread), at most 10 s. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun feedbackIsSentAndAnEmptyOneIsRefused() {
        val u = login("小明")
        val screen = Robolectric.buildActivity(ActivityIdea::class.java).setup().get()
        screen.findViewById<View>(R.id.btTJ).performClick()
        assertEquals("请输入您所遇到的问题", ShadowToast.getTextOfLatestToast())
        assertNull(u["_feedback"])
        screen.findViewById<EditText>(R.id.ed).setText("房间里听不到声音")
        Thread.sleep(350)   // BaseActivity takes one click in 300 ms
        screen.findViewById<View>(R.id.btTJ).performClick()
        until { screen.isFinishing }
        assertEquals(listOf("房间里听不到声音"), (u["_feedback"] as List<*>).map { (it as Map<*, *>)["content"] })
    }

    @Test
    fun guildsAreSearchedAndJoinedOnce() {
        val u = login("小红")
        val screen = Robolectric.buildActivity(ActivityMyTradeUni::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rc_view)
        until { rv.adapter!!.itemCount == 3 }
        screen.findViewById<EditText>(R.id.et_search).setText("星光")
        until { rv.adapter!!.itemCount == 1 }
        val row = rows(rv).single()
        assertEquals("星光公会", text(row, R.id.tv_name))
        assertEquals("申请加入", text(row, R.id.tv_bt))
        row.findViewById<View>(R.id.tv_bt).performClick()
        until { ShadowToast.getTextOfLatestToast() == "申请成功" }
        // in review now: the list shows it, and a second application is refused
        val again = Robolectric.buildActivity(ActivityMyTradeUni::class.java).setup().get()
        val rv2 = again.findViewById<RecyclerView>(R.id.rc_view)
        until { rv2.adapter!!.itemCount == 3 }
        assertEquals(listOf("审核中", "申请加入", "申请加入"), rows(rv2).map { text(it, R.id.tv_bt) })
        rows(rv2)[1].findViewById<View>(R.id.tv_bt).performClick()
        until { ShadowToast.getTextOfLatestToast() == "您已提交过申请, 请等待审核" }
        assertEquals("1001", u["_guild_apply"])
        assertFalse(again.findViewById<View>(R.id.rl_search).visibility == View.GONE)
    }

    @Test
    fun theHelperSeesWhomItsStrategyAccosted() {
        val helper = login("小助手", "user_type" to "2")
        val api = NetWorkManager.getApi()
        val conId = api.editAccost(content = "你好呀", type = "0").blockingFirst().result.words_list!![0].con_id
        assertEquals(1, api.openAccost(conId, "1").blockingFirst().status)
        login("小刚")
        api.openPushAccostMessage().blockingFirst()       // MainActivity, after info says is_can_send
        api.openPushAccostMessage().blockingFirst()       // once a day
        use(helper)
        val screen = Robolectric.buildActivity(AccostRemindListActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.today_rv)
        until { rv.adapter!!.itemCount == 1 }
        assertEquals("1", text(screen.window.decorView, R.id.today_num_tv))
        assertEquals(listOf("小刚" to "你好呀"), rows(rv).map { text(it, R.id.accost_name_tv) to text(it, R.id.accost_content_tv) })
    }
}
