/*
 * Tests the room list screens and entering a room. These are the category pager, the
 * followed-rooms page, a category's more list, today's recommendations and a room with a password.
 * Rooms are made directly on LoggedIn's server under a second account, owner, with a category and
 * popularity. Each fragment is hosted in a bare FragmentActivity, so it loads from the server as
 * it does in the app. Tests wait with until on the fragments' own lists, then drive refresh,
 * load-more and taps.
 */
package com.beltalia.momo.module.chatroomlist

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.tap
import com.beltalia.momo.LoggedIn.Companion.toast
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.module.chatroom.ActivityChatRoom
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.plugins.RxJavaPlugins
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
import server.newAccount

/** The room lists and entering a room (jobs 11, 13-15) through the app's screens against the local server. */
@RunWith(RobolectricTestRunner::class)
class RoomListTest {
    private lateinit var app: LoggedIn
    /**
     * User id of the account that owns every room made by room, never the logged-in user.
     */
    private lateinit var owner: String

    @Before
    fun start() {
        app = LoggedIn()
        SP.saveUser("user_id", app.user["user_id"].toString())
        owner = app.server.newAccount("nickname" to "房主")["user_id"].toString()
        shadowOf(App.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        SP.savePublic("isFirstChatRoomGuide", "1")
    }

    @After
    fun stop() {
        App.application.MQTTclose()
        App.application.closeFloatView()
        App.agoraVoice = null
        App.agoraRtm = null
        // Removes the error handler the category test installs, so it does not outlive that test.
        RxJavaPlugins.setErrorHandler(null)
        app.stop()
    }

    /**
     * Creates a room owned by owner and writes cat_name and popularity, as a string, into its info
     * map.
     */
    private fun room(name: String, cat: String = "交友", hot: Int = 0) = app.server.rooms.create(owner, name)
        .apply { info["cat_name"] = cat; info["popularity"] = hot.toString() }

    /**
     * commitNow adds the fragment to the bare activity's content view at once, so its view exists
     * when host returns.
     */
    private fun <T : Fragment> host(f: T): T {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }

    /**
     * A 5000 px tall layout binds every row of a short list; returns how many child views exist.
     */
    private fun RecyclerView.rows(): Int { measure(0, 0); layout(0, 0, 1080, 5000); return childCount }

    @Test
    fun browseRoomsByCategoryPageByPageAndRefresh() {
        val crashes = ArrayList<Throwable>() // an answer that no subscriber takes: an app crash on a phone
        // Errors RxJava cannot deliver go here instead of to the default handler, so the test can
        // assert that none occurred.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        // 21 rooms in 交友 with popularity 0 to 20, one more than a page of 20, plus one 电台 room
        // hotter than all of them.
        repeat(21) { room("热聊$it", hot = it) }
        room("夜听", "电台", 100)
        val f = host(FragmentChatRoom())
        val vp = f.requireView().findViewById<ViewPager>(R.id.mVp)
        // The pager has 7 tabs once the categories are loaded.
        until { vp.adapter?.count == 7 }
        // the tab shown first is rooms near me (no city: all), its neighbour the first category
        assertEquals(2, vp.currentItem)
        val near = f.childFragmentManager.fragments.filterIsInstance<FragmentChatRoomLocal>().single()
        val friends = f.childFragmentManager.fragments.filterIsInstance<FragmentChatRoomChild>().single()
        // the first page is detached, its view gone (the pager keeps pages 1-3), when its answer comes
        val hot = f.childFragmentManager.findFragmentByTag("android:switcher:${R.id.mVp}:0") as FragmentChatRoomHot
        until { near.list.size == 20 && friends.list.size == 20 && hot.list.size == 20 }
        // The hot list was filled while its view was null, and no error reached the handler.
        assertEquals(null, hot.view)
        assertEquals(listOf<Throwable>(), crashes)
        // The near list spans every category, so 夜听 at popularity 100 leads it, while the 交友 list
        // leaves it out.
        assertEquals("夜听", near.list[0].room_name)
        assertTrue(friends.list.none { it.room_name == "夜听" })
        near.requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).autoLoadMore()
        // 22 rooms in all, so the second page adds the last 2.
        until { near.list.size == 22 }
        room("晚安", "电台", 200)
        f.requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).autoRefresh()
        // Refresh starts over at page one: 20 rooms again, led by the new 晚安 at 200.
        until { near.list.size == 20 && near.list[0].room_name == "晚安" }
    }

    @Test
    fun followedRoomsLiveFriendsAndFootprints() {
        room("关注的房间").collectors.add(app.user["user_id"].toString())
        val visited = room("去过的房间")
        NetWorkManager.getApi().joinchat(visited.id, "").blockingFirst()
        app.user["_follows"] = mutableSetOf(owner)
        visited.online.add(owner)
        val f = host(FragmentChatRoomAttention.newInstance())
        // One footprint: the visit to 去过的房间.
        until { f.browseList.size == 1 }
        assertEquals("关注的房间", f.collectList.single().room_name)
        assertEquals("房主", f.waitRoomlist.single().nickname)
        // The live count of 1 is the followed owner being online in one room.
        assertEquals("直播中（1）", f.requireView().findViewById<TextView>(R.id.tvLive).text)
        tap(f.requireView().findViewById(R.id.tvFootprint))
        // After the tvFootprint tap the footprint list empties and tvNoFootprint shows.
        until { f.browseList.isEmpty() }
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.tvNoFootprint).visibility)
        tap(f.requireView().findViewById(R.id.tvRecommend))
        assertEquals(ActivityTodayRecom::class.java.name, shadowOf(f.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun moreRoomsOfACategoryAndTodaysRecommendations() {
        // Only K歌房 is in 唱歌, so the more list for type 4 named 唱歌 has one row; today's list holds
        // both, the hotter 交友房 (9) before K歌房 (5).
        room("K歌房", "唱歌", 5)
        room("交友房", hot = 9)
        val more = Robolectric.buildActivity(ActivityOtherRecom::class.java,
            Intent().putExtra("type", "4").putExtra("typeName", "唱歌")).setup().get()
        until { more.list.size == 1 }
        assertEquals("房主", more.list[0].nickname)
        assertEquals("唱歌", more.findViewById<TextView>(R.id.title_bar_title).text)
        val today = Robolectric.buildActivity(ActivityTodayRecom::class.java).setup().get()
        until { today.list.size == 2 }
        assertEquals("今日推荐", today.findViewById<TextView>(R.id.title_bar_title).text)
        assertEquals(listOf("交友房", "K歌房"), today.list.map { it.room_name })
    }

    @Test
    fun aPasswordRoomAsksRefusesAWrongOneAndOpensWithTheRightOne() {
        // With a password set on the server room, joining from the list has to ask for it.
        val r = room("密室").apply { password = "123456" }
        val today = Robolectric.buildActivity(ActivityTodayRecom::class.java).setup().get()
        until { today.list.size == 1 }
        val rv = today.findViewById<RecyclerView>(R.id.mRv)
        rv.rows()
        tap(rv.getChildAt(0))
        // not initialised yet: info first (MQTT, voice), then joinchat answers 3 and the app asks
        until { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.et_context) != null }
        // Types into the latest dialog's field and confirms; it returns that dialog so the next
        // wait can tell a new one apart from it.
        fun type(pw: String) = ShadowDialog.getLatestDialog().let { d ->
            d.findViewById<EditText>(R.id.et_context).setText(pw)
            tap(d.findViewById(R.id.tvTrue))
            d
        }
        val first = type("111111")
        // A wrong password gives the 密码错误 toast and a new dialog for another try.
        until { toast() == "密码错误" && ShadowDialog.getLatestDialog() !== first }
        assertEquals(true, App.checkInit())
        Thread.sleep(1000)      // InputCR drops a second join within a second (Check.isFastClick)
        type("123456")
        until { shadowOf(today).peekNextStartedActivity()?.component?.className == ActivityChatRoom::class.java.name }
        // The started intent is built into the room screen, whose data must name the room that was
        // joined.
        val room = Robolectric.buildActivity(ActivityChatRoom::class.java, shadowOf(today).nextStartedActivity).setup().get()
        assertEquals(r.id, room.roomData.room_main_info.chat_info.room_id)
        // The server now lists me online in that room.
        assertEquals(app.user["user_id"].toString() in r.online, true)
    }
}
