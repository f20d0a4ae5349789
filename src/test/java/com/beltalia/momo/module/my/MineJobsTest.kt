/*
 * Drives the My page and the screens it leads to under Robolectric, with every request going over
 * HTTP to a LocalServer that start brings up fresh for each test. Accounts are created on the
 * server through login and made current by use, which writes their token and profile into SP. A
 * test can switch the acting user mid-way by calling use again. Answers are delivered on the main
 * looper, so tests wait with until, which idles that looper, and read list rows through rows,
 * which lays the RecyclerView out by hand. Assertions check either the widgets or the server's
 * account map, which tests read back to see what reached the server.
 */
package com.beltalia.momo.module.my

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.login.LoginTools
import com.beltalia.momo.module.my.view.*
import com.beltalia.momo.module.my.view.accost.AccostActivity
import com.beltalia.momo.module.my.view.accost.AccostRemindListActivity
import com.beltalia.momo.module.my.view.accost.AddAccostActivity
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.time.Duration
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
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import server.newAccount
import server.profile

/** My page and what it leads to (jobs 44, 48-53) against the in-process local server, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Created in start and stopped in stop, so no server state carries over from one test to the
     * next.
     */
    private lateinit var server: LocalServer

    @Before
    fun start() {
        server = LocalServer.start()
        // The address is saved before init is called, so the network layer is set up only after
        // api_url already holds the local server's URL.
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    /**
     * Creates a server account with sex 1 and age 20, placed ahead of any extra kv fields, and
     * makes it the current user. The returned map is the server's live record, so tests can read
     * it or edit it later.
     */
    private fun login(nickname: String, vararg kv: Pair<String, Any?>) =
        use(server.newAccount("nickname" to nickname, "sex" to "1", "age" to "20", *kv))

    /**
     * Storing the token and a Gson-serialised profile in SP is all that switching users takes, so
     * calling this again mid-test changes who acts in every later screen and API call.
     */
    private fun use(u: MutableMap<String, Any?>): MutableMap<String, Any?> {
        SP.saveUser("token", u["token"].toString())
        SP.saveUser("user", Gson().toJson(profile(u)))
        return u
    }

    /** Runs the main looper until [done] (answers come back on the main thread), at most 10 s. */
    private fun until(done: () -> Boolean) {
        // The deadline is measured in wall-clock time, not looper time, so the sleeps below count
        // toward the 10 s limit.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs the callbacks posted so far; the 10 ms sleep gives background work time
            // to post more before done is checked again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun rows(rv: RecyclerView): List<View> {
        // Measuring and laying out into a 1080 by 5000 box makes the RecyclerView create its
        // visible children. Only rows that fit in that height come back, so a long list is cut
        // short.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Throws if id is not under v, which is why tests first wait for findViewById to return
     * non-null before reading rows.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun feedbackIsSentAndAnEmptyOneIsRefused() {
        val u = login("小明")
        val screen = Robolectric.buildActivity(ActivityIdea::class.java).setup().get()
        // An empty box must only raise the toast and send nothing; the null _feedback check below
        // confirms that no request reached the server.
        screen.findViewById<View>(R.id.btTJ).performClick()
        assertEquals("请输入您所遇到的问题", ShadowToast.getTextOfLatestToast())
        assertNull(u["_feedback"])
        screen.findViewById<EditText>(R.id.ed).setText("房间里听不到声音")
        Thread.sleep(350)   // BaseActivity takes one click in 300 ms
        screen.findViewById<View>(R.id.btTJ).performClick()
        // The screen finishes only after the submit goes through, so finishing marks the moment
        // the server has the text.
        until { screen.isFinishing }
        // Exactly one stored entry is expected, which also proves that the earlier empty click
        // added nothing.
        assertEquals(listOf("房间里听不到声音"), (u["_feedback"] as List<*>).map { (it as Map<*, *>)["content"] })
    }

    @Test
    fun guildsAreSearchedAndJoinedOnce() {
        val u = login("小红")
        val screen = Robolectric.buildActivity(ActivityMyTradeUni::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rc_view)
        // The server offers three guilds before any search.
        until { rv.adapter!!.itemCount == 3 }
        // Typing filters the list, and "星光" matches only one guild.
        screen.findViewById<EditText>(R.id.et_search).setText("星光")
        until { rv.adapter!!.itemCount == 1 }
        val row = rows(rv).single()
        assertEquals("星光公会", text(row, R.id.tv_name))
        assertEquals("申请加入", text(row, R.id.tv_bt))
        // The row's button applies to that guild.
        row.findViewById<View>(R.id.tv_bt).performClick()
        until { ShadowToast.getTextOfLatestToast() == "申请成功" }
        // in review now: the list shows it, and a second application is refused
        val again = Robolectric.buildActivity(ActivityMyTradeUni::class.java).setup().get()
        val rv2 = again.findViewById<RecyclerView>(R.id.rc_view)
        // The reopened screen loads the list from the server again, so the button labels reflect
        // the pending application.
        until { rv2.adapter!!.itemCount == 3 }
        // The applied guild comes first and shows the in-review label; the other two still offer
        // to apply.
        assertEquals(listOf("审核中", "申请加入", "申请加入"), rows(rv2).map { text(it, R.id.tv_bt) })
        // Applying to a second guild while one application is pending must be refused with the
        // wait-for-review toast.
        rows(rv2)[1].findViewById<View>(R.id.tv_bt).performClick()
        until { ShadowToast.getTextOfLatestToast() == "您已提交过申请, 请等待审核" }
        // The server still holds the guild id from the first application only.
        assertEquals("1001", u["_guild_apply"])
        assertFalse(again.findViewById<View>(R.id.rl_search).visibility == View.GONE)
    }

    @Test
    fun theHelperSeesWhomItsStrategyAccosted() {
        // user_type "2" is the value that, in the grid test, brings up the accost-helper entry.
        val helper = login("小助手", "user_type" to "2")
        val api = NetWorkManager.getApi()
        // Creating a text strategy returns its words list. The con_id of the first entry is then
        // switched on, and status 1 is expected back.
        val conId = api.editAccost(content = "你好呀", type = "0").blockingFirst().result.words_list!![0].con_id
        assertEquals(1, api.openAccost(conId, "1").blockingFirst().status)
        // login makes 小刚 current, so the API calls that follow run as him.
        login("小刚")
        api.openPushAccostMessage().blockingFirst()       // MainActivity, after info says is_can_send
        api.openPushAccostMessage().blockingFirst()       // once a day
        // Back to the helper, whose remind list should show the single accost sent to 小刚.
        use(helper)
        val screen = Robolectric.buildActivity(AccostRemindListActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.today_rv)
        until { rv.adapter!!.itemCount == 1 }
        // The today count sits outside the list, so it is looked up from the decor view.
        assertEquals("1", text(screen.window.decorView, R.id.today_num_tv))
        assertEquals(listOf("小刚" to "你好呀"), rows(rv).map { text(it, R.id.accost_name_tv) to text(it, R.id.accost_content_tv) })
    }

    /**
     * Hosts MineFragment in a bare FragmentActivity. commitNow makes requireView usable as soon as
     * this returns.
     */
    private fun mine(): MineFragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }

    /**
     * The names of the laid-out entries in the My page's more grid, in display order.
     */
    private fun grid(f: MineFragment) = rows(f.requireView().findViewById(R.id.more_rv)).map { text(it, R.id.name_tv) }

    /**
     * Each call removes one started intent from Robolectric's queue, so tests call it exactly once
     * per click that opens a screen.
     */
    private fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun myPageShowsMeAndCopiesMyId() {
        val u = login("小明")
        val f = mine()
        val v = f.requireView()
        // Waiting on the name lets the profile answer land before the other fields are read.
        until { text(v, R.id.user_name_tv) == "小明" }
        assertEquals("ID:${u["perfect_number"]}", text(v, R.id.user_perfect_number_tv))
        // The clipboard gets the bare number, without the "ID:" prefix that is shown on screen.
        v.findViewById<View>(R.id.copy_iv).performClick()
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(u["perfect_number"], clip.getItemAt(0).text.toString())
        // An account holding only login's defaults gets these six entries.
        assertEquals(listOf("活动中心", "每日签到", "我的等级", "帮助与反馈", "设置", "我的公会"), grid(f))
    }

    @Test
    fun theShopAndLevelPagesAreTheOnesInfoGave() {
        login("小明")
        // Registers the pages from the server's info answer; both clicks below open one of them.
        LoginTools.addSys(NetWorkManager.getApi().info().blockingFirst().result)   // as MainActivity does
        val v = mine().requireView()
        v.findViewById<View>(R.id.my_dress_up_tv).performClick()
        // The dress-up entry opens a web screen whose url extra is the server's shop page.
        assertEquals(server.page("shop"), next().getStringExtra("url"))
        rows(v.findViewById(R.id.more_rv)).first { text(it, R.id.name_tv) == "我的等级" }.performClick()
        assertEquals(server.page("level"), next().getStringExtra("url"))
    }

    @Test
    fun theGridFollowsGuildAccostAndGuildShow() {
        // With join_guild 1 and user_type 2, the grid grows to eight entries, adding skill
        // certification and the accost helper.
        val u = login("小红", "join_guild" to "1", "user_type" to "2")
        val f = mine()
        until { grid(f).size == 8 }
        assertEquals(listOf("活动中心", "每日签到", "我的等级", "技能认证", "帮助与反馈", "设置", "搭讪助手", "我的公会"), grid(f))
        // The server record is changed and a pull-to-refresh is forced, so the fragment fetches
        // again. The grid shrinks to six, and skill certification stays fourth.
        u["user_type"] = "1"; u["guild_show"] = "0"
        f.requireView().findViewById<SmartRefreshLayout>(R.id.mine_srl).autoRefresh()
        until { grid(f).size == 6 }
        assertEquals("技能认证", grid(f)[3])
    }

    @Test
    fun aVisitShowsOnBothSidesAndAFollowInMyFans() {
        val me = login("小明")
        // From here 小刚 is the acting user for the follow and for the home-page visit.
        val fan = login("小刚")
        NetWorkManager.getApi().followUser(me["user_id"].toString(), "1").blockingFirst()
        // Opening 小明's home page as 小刚 records a visit; the server's visit_num reaching "1" shows
        // the visit arrived.
        Robolectric.buildActivity(ActivityUserHome::class.java, Intent().putExtra("user_id", me["user_id"].toString())).setup()
        until { me["visit_num"] == "1" }
        val mine = Robolectric.buildActivity(MyVisitorActivity::class.java).setup().get()   // whom I (小刚) visited
        val visited = mine.supportFragmentManager.fragments.filterIsInstance<VisitOtherFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.visit_other_rv)
        // Waits until the first laid-out row carries the name view, meaning the rows have been
        // bound from the answer.
        until { rows(visited).firstOrNull()?.findViewById<TextView>(R.id.other_name_tv) != null }
        assertEquals(listOf("小明"), rows(visited).map { text(it, R.id.other_name_tv) })
        // As 小明, the same screen now shows who visited him.
        use(me)
        val visitors = Robolectric.buildActivity(MyVisitorActivity::class.java).setup().get()
        val rv = visitors.findViewById<RecyclerView>(R.id.my_visitor_rv)
        until { rv.adapter!!.itemCount == 1 && rows(rv).firstOrNull()?.findViewById<TextView>(R.id.visitor_name_tv) != null }
        // A first visit produces the "第1次访问您" text.
        assertEquals("小刚" to "第1次访问您", rows(rv)[0].let { text(it, R.id.visitor_name_tv) to text(it, R.id.visitor_content_tv) })
        // The position extra 2 opens the link screen on the fans page.
        val fans = Robolectric.buildActivity(MyLinkActivity::class.java, Intent().putExtra("position", 2)).setup().get()
        // the fans page is the pager's third
        val page = fans.supportFragmentManager.fragments.first { it.arguments?.getString("param1") == "2" }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rc_view)
        until { rows(list).firstOrNull()?.findViewById<TextView>(R.id.tv_name) != null }
        assertEquals(listOf("小刚"), rows(list).map { text(it, R.id.tv_name) })
    }

    @Test
    fun theActivityCentreOpensItsPagesAndJumps() {
        login("小明")
        val screen = Robolectric.buildActivity(ActivityCenter::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.mRv)
        // The server lists three activities. The first opens a web page, and the second jumps
        // straight to the coin-buying screen.
        until { rv.adapter!!.itemCount == 3 }
        val r = rows(rv)
        r[0].findViewById<View>(R.id.imBt).performClick()
        assertEquals(server.page("activity_newbie"), next().getStringExtra("url"))
        r[1].findViewById<View>(R.id.imBt).performClick()
        assertEquals(ActivityBayCoin::class.java.name, next().component!!.className)
    }

    @Test
    fun helpOpensTheAgreementsAndFeedback() {
        login("小明")
        // The conduct link comes from SP, so it is stored before the screen is built.
        SP.savePublic("conduct_url", server.page("conduct"))
        val screen = Robolectric.buildActivity(ActivityHelpFeedback::class.java).setup().get()
        screen.findViewById<View>(R.id.rlStandard).performClick()
        assertEquals(server.page("conduct"), next().getStringExtra("url"))
        // Waits out the same 300 ms click guard used in the feedback test before the second tap.
        Thread.sleep(350)
        screen.findViewById<View>(R.id.rlIdea).performClick()
        assertEquals(ActivityIdea::class.java.name, next().component!!.className)
    }

    @Test
    fun aSkillIsAppliedForWithARecordedVoice() {
        // The account is set up as a guild member with is_auth "true" before the skill screens
        // open.
        val u = login("小明", "join_guild" to "1", "is_auth" to "true")
        // The permissions are granted up front so no prompt stands between the tap and the
        // recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {   // the microphone: 16 kHz, in real time
            // Each read fills the whole request and blocks size/16 ms, so 16000 samples take one
            // second; for example, a 3200-sample read blocks for 200 ms.
            override fun readInShortArray(a: ShortArray, offset: Int, size: Int, blocking: Boolean) = size.also { Thread.sleep(it / 16L) }
        })
        val skill = Robolectric.buildActivity(ActivitySkill::class.java).setup().get()
        // The first button reveals the skill panel.
        skill.findViewById<View>(R.id.bt).performClick()
        assertEquals(View.VISIBLE, skill.findViewById<View>(R.id.flSkill).visibility)
        Thread.sleep(350)
        skill.findViewById<View>(R.id.tvGS).performClick()
        // The detail screen is built from the intent that the previous tap started.
        val screen = Robolectric.buildActivity(ActivitySkillXQ::class.java, next()).setup().get()
        // Waits until no skill status is set yet and the record control is showing.
        until { u["_skill_status"] == null && screen.findViewById<View>(R.id.imLuZhi).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.flLuZhi).performClick()
        // Tapping the record frame opens a popup; its mic view is held down through the loop
        // below.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val mic = pop.findViewById<View>(R.id.imSong)
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Six wall-clock seconds of fake input go in while the looper advances a second at a time,
        // giving a recording of about six seconds.
        repeat(6) { Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }   // the recorder reports each second
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // listen or upload: upload
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rl_cover_two).performClick()
        // sendHttpUrl becomes non-empty once the upload returns a URL.
        until { screen.sendHttpUrl.isNotEmpty() }
        // Registers the uploaded URL with ShadowMediaPlayer as 6000 ms long with no preparation
        // delay, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen.sendHttpUrl), ShadowMediaPlayer.MediaInfo(6000, 0))
        Thread.sleep(350)
        screen.findViewById<View>(R.id.flLuZhi).performClick()   // played back
        // The play icon turning selected shows that playback has begun.
        until { screen.findViewById<View>(R.id.imBoF).isSelected }
        Thread.sleep(350)
        screen.findViewById<View>(R.id.btSubmit).performClick()
        until { screen.isFinishing }
        // Submitting sets the skill status to "3" and stores the uploaded URL as the account's
        // speech.
        assertEquals("3", u["_skill_status"])
        assertEquals(screen.sendHttpUrl, u["_skill_speech"])
    }

    @Test
    fun anAccostStrategyIsWrittenAndSwitchedOn() {
        login("小助手", "user_type" to "2")
        val list = Robolectric.buildActivity(AccostActivity::class.java).setup().get()
        // A new helper has no strategies, so the empty view is shown.
        until { list.findViewById<View>(R.id.no_accost_ll).visibility == View.VISIBLE }
        list.findViewById<View>(R.id.add_accost_bt).performClick()
        val add = Robolectric.buildActivity(AddAccostActivity::class.java, next()).setup().get()
        add.findViewById<View>(R.id.first_add_bt).performClick()
        // The first dialog picks a text entry, which opens a second dialog where the words are
        // typed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.add_text).performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.text_accost_et).setText("你好呀")
        d.findViewById<View>(R.id.confirm_bt).performClick()
        // The confirmed text appears as a single child in the first content area.
        until { add.findViewById<LinearLayout>(R.id.first_content_ll).childCount == 1 }
        assertEquals("你好呀", text(add.findViewById(R.id.first_content_ll), R.id.text_content_tv))
        // Reopening the list shows the saved strategy under the name "搭讪策略1".
        val again = Robolectric.buildActivity(AccostActivity::class.java).setup().get()
        val rv = again.findViewById<RecyclerView>(R.id.accost_list_rv)
        until { rv.adapter!!.itemCount == 1 }
        val s = rows(rv)[0].findViewById<Switch>(R.id.open_accost_s)
        assertEquals("搭讪策略1", text(rows(rv)[0], R.id.accost_name_tv))
        // The switch is marked pressed before it is checked, so the change looks as if it came
        // from a touch.
        s.isPressed = true; s.isChecked = true
        // Polls the server directly until the first strategy reads status "1".
        until { NetWorkManager.getApi().getAccostList().blockingFirst().result.list!![0].status == "1" }
    }

    @Test
    fun myTagsAreEdited() {
        val u = login("小明", "descTags" to listOf("阳光"))
        // The current tag is given both on the server account and in the intent's tags extra.
        val screen = Robolectric.buildActivity(EditDescribeActivity::class.java, Intent().putStringArrayListExtra("tags", arrayListOf("阳光"))).setup().get()
        val tags = screen.findViewById<ViewGroup>(R.id.flSelect)
        // Twelve selectable tags appear once loaded.
        until { tags.childCount == 12 }
        (0 until tags.childCount).map { tags.getChildAt(it) as CheckBox }.first { it.text == "幽默" }.performClick()
        screen.findViewById<View>(R.id.btOneLogen).performClick()
        until { screen.isFinishing }
        // Saving keeps the old tag and adds the clicked one.
        assertEquals(setOf("阳光", "幽默"), (u["descTags"] as List<*>).toSet())
    }
}
