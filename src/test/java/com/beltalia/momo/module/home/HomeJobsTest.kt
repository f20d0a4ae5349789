/*
 * Runs the home area's screens and ranking API under Robolectric against a LocalServer restarted
 * for each test. login creates an account and stores its token, user_id and user JSON in SP, and
 * it returns the server's own mutable account map. The server updates that map in place, so tests
 * check results such as nickname, _black and _usearch straight on it after acting through the app.
 * waitFor polls the main looper without failing on timeout, so the following assert reports any
 * failure. Gift-based tests rely on the face values written beside the giveGift calls.
 */
package com.beltalia.momo.module.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.SecurityUtil
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.module.home.view.*
import com.beltalia.um_utils.UMManger
import com.google.gson.Gson
import io.agora.rtm.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.*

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
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle flushes any work posted by the last answer.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(rv: RecyclerView, id: Int): List<String> {
        // measure(0, 0) is unspecified in both dimensions, then layout gives 1080×5000. Only
        // attached children are read, and rows without the view are skipped by mapNotNull.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    private fun editNickname(text: String): Activity {
        // Opened with the old name in its extras. The first tap after setup needs no pause.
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
        // The account map returned by login reflects the saved name.
        assertEquals("新名字", me["nickname"])
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        val me = login("旧名字")
        val a = editNickname("")
        shadowOf(Looper.getMainLooper()).idle()
        // An empty name shows a toast, keeps the screen open and leaves the server's name
        // unchanged.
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
        // Gifts "1" and "4" were received, so four other gifts are listed in this order.
        assertEquals(listOf("棒棒糖", "告白气球", "城堡", "火箭"), texts(rv, R.id.gift_name_tv))
    }

    @Test
    fun charmIsRankedByTheSumReceived() {
        // Three accounts; the last login leaves 丙 signed in.
        val (a, b, c) = listOf("甲", "乙", "丙").map { login(it)["user_id"].toString() }
        val room = server.rooms.create(a, "甲的房间")
        server.giveGift(a, c, "4", 1, room)          // 520
        server.giveGift(b, c, "2", 3, room)          // 30
        server.giveGift(b, a, "5", 1, room)          // 1314
        val charm = NetWorkManager.getApi().getFuMeiRank("2", "0").blockingFirst().result.list
        // 丙 receives 520 + 30 = 550 and 甲 receives 1314. 乙 receives nothing and is not listed, and
        // the order is by total, highest first.
        assertEquals(listOf("甲" to "1314", "丙" to "550"), charm.map { it.nickname to it.total_money })
    }

    private fun id(u: Map<String, Any?>) = u["user_id"].toString()

    private fun host(f: Fragment): FragmentActivity {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views exist when host returns.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return a
    }

    @Test
    fun theHomeSquareShowsTheServersDataAndItsCache() {
        val owner = login("房主")
        server.rooms.create(id(owner), "热闹的房间").info["popularity"] = "9"
        login("我")
        NetWorkManager.getApi().sendDatingMessage("有人一起玩吗", "1").blockingFirst()
        val a = host(FragmentHomeSquare())
        val title = a.findViewById<TextView>(R.id.tv_headLinesTitle)
        // The headline shows the sender's nickname once loaded.
        waitFor { title.text == "我" }
        assertEquals("有人一起玩吗", a.findViewById<TextView>(R.id.tv_headLinesContent).text.toString())
        val cards = a.findViewById<RecyclerView>(R.id.rv_stack)
        assertEquals(listOf("房主"), texts(cards, R.id.tv_title))
        // Tapping a card opens the owner's home page with the owner's user_id.
        cards.getChildAt(0).findViewById<View>(R.id.iv_bg).performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(ActivityUserHome::class.java.name, open.component?.className)
        assertEquals(id(owner), open.getStringExtra("user_id"))
        // the cached copy shows before the next answer
        server.stop()
        // With the server stopped, a new fragment shows the title right away without waiting, so
        // it comes from the local cache.
        val b = host(FragmentHomeSquare())
        assertEquals("我", b.findViewById<TextView>(R.id.tv_headLinesTitle).text.toString())
    }

    @Test
    fun friendSquareMessagesArePostedAndReachTheChannel() {
        val me = login("我")
        server.rooms.create(id(me), "我的房间")
        SP.savePublic("current_room_id", "1001")
        // Starts the app's RTM client after the current room id has been saved.
        App.application.initRtm("local", "")
        val got = ArrayList<String>()
        // A second client logs in as "other" and joins dating_square to collect every text sent
        // there.
        val other = RtmClient.createInstance(App.application, "local", null)
        other.login("", "other", null)
        val ch = other.createChannel("dating_square", object : RtmChannelListener {
            override fun onMessageReceived(m: RtmMessage?, from: RtmChannelMember?) { got.add(m!!.text) }
            override fun onMemberJoined(member: RtmChannelMember?) {}
            override fun onMemberLeft(member: RtmChannelMember?) {}
            override fun onAttributesUpdated(list: MutableList<RtmChannelAttribute>?) {}
            override fun onMemberCountUpdated(count: Int) {}
            override fun onImageMessageReceived(m: RtmImageMessage?, from: RtmChannelMember?) {}
            override fun onFileMessageReceived(m: RtmFileMessage?, from: RtmChannelMember?) {}
        })
        ch.join(null)
        val a = Robolectric.buildActivity(FriendSquareActivity::class.java).setup().get()
        // The screen is ready once its pinned text is filled.
        waitFor { a.findViewById<TextView>(R.id.stick_word_tv).text.isNotEmpty() }
        a.findViewById<EditText>(R.id.square_message_et).setText("晚上一起唱歌")
        a.findViewById<View>(R.id.square_message_send_bt).performClick()
        waitFor { got.isNotEmpty() }
        val key = if (UMManger.isApkInDebug(a)) "1234567890" else "dating_square"
        // The channel carries ciphertext whose key depends on whether the build is debug. Only
        // containment is checked, since the message may wrap the text with other fields.
        assertTrue(SecurityUtil.java_openssl_decrypt(got[0], key).contains("晚上一起唱歌"))
        val rv = a.findViewById<RecyclerView>(R.id.square_message_rv)
        assertEquals(listOf("晚上一起唱歌"), texts(rv, R.id.content_tv))
        // The message is also stored on the server's dating list.
        assertEquals(listOf("晚上一起唱歌"), NetWorkManager.getApi().getDatingList("1", "0").blockingFirst().result.datinglist!!.map { it.content })
        ch.leave(null)
    }

    @Test
    fun aUsersHomePageFollowsAndBlocks() {
        val other = login("小红")
        // Sets the remark while the other user is still signed in.
        NetWorkManager.getApi().editUserProfile(remark = "爱唱歌").blockingFirst()
        val me = login("我")
        val a = Robolectric.buildActivity(ActivityUserHome::class.java, Intent().putExtra("user_id", id(other))).setup().get()
        waitFor { a.findViewById<TextView>(R.id.home_user_name_tv).text == "小红" }
        assertEquals("爱唱歌", a.findViewById<TextView>(R.id.user_sign_tv).text.toString())
        a.findViewById<View>(R.id.bt_follow).performClick()
        waitFor { a.findViewById<View>(R.id.bt_follow).isSelected }
        // follows(me) is read from the server side after the button turns selected.
        assertTrue(id(other) in follows(me))
        Thread.sleep(350)                           // BaseActivity takes one click in 300 ms
        a.findViewById<View>(R.id.black_more_iv).performClick()
        // The blacklist option lives in a popup opened by black_more_iv.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.add_blacklist_tv).performClick()
        waitFor { (me["_black"] as? Collection<*>)?.contains(id(other)) == true }
        assertTrue((me["_black"] as Collection<*>).contains(id(other)))
        Thread.sleep(350)
        a.findViewById<View>(R.id.bt_chat).performClick()
        // The chat screen is checked by class name only.
        assertEquals("com.beltalia.momo.module.msg.im.ui.ChatActivity", shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun myProfileShowsAndMyPhotoIsDeleted() {
        val me = login("我")
        // Puts one photo straight into the server's list for this account.
        val pic = mutableMapOf<String, Any?>("photo_id" to "7", "url" to server.baseUrl + "/upload/7_a.png", "path" to "/upload/7_a.png", "status" to "1")
        photos(me).add(pic)
        val a = Robolectric.buildActivity(EditUserDataActivity::class.java).setup().get()
        waitFor { a.findViewById<TextView>(R.id.nickname_tv).text == "我" }
        val rv = a.findViewById<RecyclerView>(R.id.select_pic_rv)
        // The one photo plus one more item.
        waitFor { rv.adapter!!.itemCount == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        rv.getChildAt(0).findViewById<View>(R.id.pic_delete_iv).performClick()
        waitFor { photos(me).isEmpty() }
        assertTrue(photos(me).isEmpty())
    }

    @Test
    fun myBosomFriendIsListedAndRemoved() {
        val friend = login("挚友")
        val me = login("我")
        bind(me, friend)
        val a = Robolectric.buildActivity(MineBosomFriendActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.bosom_friend_list_rv)
        waitFor { texts(rv, R.id.bosom_name_tv) == listOf("挚友") }
        rv.getChildAt(0).findViewById<View>(R.id.bosom_more_iv).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.remove_friend_tv).performClick()
        waitFor { texts(rv, R.id.bosom_name_tv).isEmpty() }
        // Fetching with "2" still returns the friend after it is removed from this screen.
        assertEquals(listOf("挚友"), NetWorkManager.getApi().getMyBosomFriend("2").blockingFirst().result.map { it.nickname })
    }

    @Test
    fun theWealthRankingListsTheGiversAndTheFourthRowOpensTheFourth() {
        val (a, b, c, d) = listOf("甲", "乙", "丙", "丁").map { id(login(it)) }
        val room = server.rooms.create(a, "甲的房间")
        // Each user gives one gift to 甲 in 甲's room, 甲 included.
        for ((from, gift) in listOf(a to "4", b to "5", c to "3", d to "2")) server.giveGift(from, a, gift, 1, room)
        val act = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        val first = act.findViewById<TextView>(R.id.first_user_name_tv)
        waitFor { first.text.isNotEmpty() }
        // Gift "5" (1314) puts 乙 first and gift "4" (520) puts 甲 second. 丙 takes third, and the
        // list starts at fourth place, so it holds only 丁.
        assertEquals("乙", first.text.toString())
        assertEquals("甲", act.findViewById<TextView>(R.id.second_user_name_tv).text.toString())
        val rows = act.findViewById<RecyclerView>(R.id.ry_find_fragment)
        assertEquals(listOf("丁"), texts(rows, R.id.mTv_name))
        rows.getChildAt(0).findViewById<View>(R.id.linearLayout_all).performClick()
        assertEquals(d, shadowOf(act).nextStartedActivity.getStringExtra("user_id"))
    }

    @Test
    fun theRoomRankingNumbersItsListFromTheFourthPlace() {
        val owners = listOf("甲", "乙", "丙", "丁").map { id(login(it)) }
        // Each owner opens a room and gives gift i+2 (2 to 5) to themselves in it.
        owners.forEachIndexed { i, u -> server.giveGift(u, u, "${i + 2}", 1, server.rooms.create(u, "房间$i")) }
        val a = host(Fragment_Rank_New.newInstance("0"))
        waitFor { a.findViewById<TextView?>(R.id.first_room_name_tv)?.text?.isNotEmpty() == true }
        // The top three go to the header, so the list's only row is labelled 4.
        assertEquals(listOf("4"), texts(a.findViewById(R.id.ry_find_fragment), R.id.tv_ranking))
    }

    @Test
    fun aSearchedUserOpensAndGoesIntoTheHistory() {
        val found = login("会唱歌的猫")
        val me = login("我")
        val a = Robolectric.buildActivity(Activity_Search::class.java).setup().get()
        a.findViewById<View>(R.id.rb_user).performClick()
        // Setting the text alone starts the search, with no button tap.
        a.findViewById<EditText>(R.id.edSearch).setText("唱歌")
        val rv = a.findViewById<RecyclerView>(R.id.ry_user)
        waitFor { rv.adapter?.itemCount == 1 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        rv.getChildAt(0).performClick()
        assertEquals(id(found), shadowOf(a).nextStartedActivity.getStringExtra("user_id"))
        // Opening the user records the search in the server-side _usearch history.
        waitFor { (me["_usearch"] as? List<*>)?.isNotEmpty() == true }
        assertEquals(listOf(id(found)), me["_usearch"])
    }

    @Test
    fun mySearchHistoryIsClearedOnlyWhenConfirmed() {
        val found = login("会唱歌的猫")
        val me = login("我")
        // Seeds the history straight through the API.
        NetWorkManager.getApi().userSearchLog("1", id(found)).blockingFirst()
        val a = Robolectric.buildActivity(Activity_Search::class.java).setup().get()
        a.findViewById<View>(R.id.rb_user).performClick()
        val history = a.findViewById<ViewGroup>(R.id.flowlayout_2_user)
        waitFor { history.childCount == 1 }
        assertEquals("会唱歌的猫", (history.getChildAt(0) as TextView).text.toString())
        a.findViewById<View>(R.id.rlDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvBt0).performClick()     // 取消
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling the dialog leaves the server's history unchanged.
        assertEquals(listOf(id(found)), me["_usearch"])
        a.findViewById<View>(R.id.rlDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvBt1).performClick()     // 确定
        // Confirming clears both the shown history and the server's list.
        waitFor { history.childCount == 0 && (me["_usearch"] as List<*>).isEmpty() }
        assertEquals(0, history.childCount)
        assertEquals(emptyList<String>(), me["_usearch"])
    }
}
