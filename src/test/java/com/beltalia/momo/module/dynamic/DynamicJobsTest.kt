/*
 * Runs the dynamics screens under Robolectric against a LocalServer that is started fresh for each
 * test, so every test begins with an empty server. Tests seed data either through blocking API
 * calls or through the server's account helpers. They then open activities and fragments, tap
 * views with click, and poll the main looper with waitFor until answers reach the main thread.
 * Signing in only overwrites the token and user JSON in SP, so tests switch users mid-test and
 * later requests carry the newest account. Record ids are passed as "1" because each test's first
 * record is the one it targets.
 */
package com.beltalia.momo.module.dynamic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.module.MainActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.view.ActivityPhotoLook
import com.beltalia.momo.module.msg.view.DynamicMessageActivity
import com.google.gson.Gson
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import server.Fail
import server.LocalServer
import server.VOD_PATH
import server.newAccount
import server.profile
import java.io.File

/** Dynamics (jobs 33-37) against the in-process local server, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class DynamicJobsTest {
    private lateinit var server: LocalServer
    /**
     * Read on every use rather than stored, so it returns whatever getApi gives after start has
     * re-initialised the manager.
     */
    private val api get() = NetWorkManager.getApi()

    @Before
    fun start() {
        server = LocalServer.start()
        // Points the app at this test's server before the network manager is initialised.
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    /** A new account on the server, signed in on the app as LoginTools leaves it (token + user JSON). */
    private fun login(nickname: String, sex: String = "1") =
        server.newAccount("nickname" to nickname, "sex" to sex, "age" to "20").also { signIn(it) }

    /**
     * Writes only the two SP entries the app reads for the current user and sends nothing to the
     * server, so an earlier account map can be signed back in at any time, as the author is later.
     */
    private fun signIn(u: Map<String, Any?>) {
        SP.saveUser("token", u["token"].toString())
        SP.saveUser("user", Gson().toJson(profile(u)))
    }

    /** Runs the main looper until [done] (answers come back on the main thread), at most 10 s. */
    private fun waitFor(done: () -> Boolean) {
        // The deadline is 30 000 ms away. Each pass advances the main looper by 100 ms of virtual
        // time, then sleeps 20 ms of real time so network threads can post their answers.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // done is checked once more after the loop, so a condition met right at the deadline
        // passes, and one never met fails with "timed out".
        assertTrue("timed out", done())
    }

    /**
     * setup drives the activity through create, start and resume and makes it visible, so its
     * views exist when this returns.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent) = Robolectric.buildActivity(cls, intent).setup().get()

    /** Opens the activity [from] started last, which must be [cls]. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Consumes the oldest started intent that has not yet been read, so each start can be
        // followed by only one next call.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    /** Row [i] of [rv] as shown on screen. */
    private fun row(rv: RecyclerView, i: Int): View {
        // Measures the list at 1080 px wide and up to 20 000 px tall, then lays it out so rows get
        // bound. An unbound position gives a null holder, which !! turns into a failure.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Reads one TextView per adapter position in order, laying the list out again for each row.
     */
    private fun texts(rv: RecyclerView, id: Int) = (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(id).text.toString() }

    /** The main screen's dynamics tab; its first page (全部) once loaded. */
    private fun feed(): Pair<MainActivity, FragmentDynamicChild> {
        // Builds MainActivity with no intent, taps the dynamics tab, then waits twice: first for
        // FragmentDynamic to have child pages, then for the first page to hold loaded records.
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(host.findViewById(R.id.rb_dynamic))
        lateinit var tab: FragmentDynamic
        // tab is assigned inside the lambda through also, so it is set as soon as the fragment is
        // found.
        waitFor { host.supportFragmentManager.fragments.filterIsInstance<FragmentDynamic>().singleOrNull()?.also { tab = it }?.childFragmentManager?.fragments?.isNotEmpty() == true }
        val page = tab.childFragmentManager.fragments[0] as FragmentDynamicChild
        // The count is compared with maxOf(1, size), which matches an adapter that keeps one row
        // for an empty list. The isNotEmpty term still makes the wait end only once records are
        // shown one per row.
        waitFor { page.view?.findViewById<RecyclerView>(R.id.mRv)?.adapter?.itemCount == maxOf(1, page.list.size) && page.list.isNotEmpty() }
        return host to page
    }

    private fun FragmentDynamicChild.rv() = requireView().findViewById<RecyclerView>(R.id.mRv)

    private fun click(v: View?) {
        // 310 ms clears the 300 ms window. idle then runs any queued work, so the tap lands on
        // up-to-date views.
        Thread.sleep(310) // the screens ignore a tap within 300 ms of the last one
        shadowOf(Looper.getMainLooper()).idle()
        v!!.performClick()
    }

    @Test
    fun feedListsNewestFirstAndFiltersByGender() {
        login("小明", "1")
        // Each login replaces the previous one in SP, so each record belongs to a different author
        // with a different sex.
        api.addrecord("男生的动态", "", "").blockingFirst()
        login("小美", "2")
        api.addrecord("女生的动态", "", "").blockingFirst()
        val (host, page) = feed()
        // The record posted later comes first.
        assertEquals(listOf("女生的动态", "男生的动态"), texts(page.rv(), R.id.tvCont))
        click(host.findViewById(R.id.selectAge))
        // Picking boys in the filter reloads the page down to the record by the account created
        // with sex "1".
        click(host.findViewById(R.id.sexBoy))
        waitFor { page.list.size == 1 }
        assertEquals(listOf("男生的动态"), texts(page.rv(), R.id.tvCont))
    }

    @Test
    fun hotPagePutsTheMostLikedFirstAndFollowPageShowsOnlyWhomIFollow() {
        login("甲")
        api.addrecord("被赞的", "", "").blockingFirst()
        val b = login("乙")
        api.addrecord("没人赞", "", "").blockingFirst()
        login("丙")
        api.likerecord("1").blockingFirst()
        api.followUser(b["user_id"].toString(), "1").blockingFirst()
        val (host, all) = feed()
        assertEquals(listOf("没人赞", "被赞的"), texts(all.rv(), R.id.tvCont))
        // Taps tab i and finds the child page by its "param" argument and loaded data rather than
        // by position in the child manager.
        fun page(i: Int): List<String> {
            click(host.findViewById<com.ogaclejapan.smarttablayout.SmartTabLayout>(R.id.mTabTitle).getTabAt(i))
            lateinit var p: FragmentDynamicChild
            waitFor {
                host.supportFragmentManager.fragments.filterIsInstance<FragmentDynamic>().single().childFragmentManager.fragments
                    .filterIsInstance<FragmentDynamicChild>().find { it.arguments?.getString("param") == "$i" && it.list.isNotEmpty() }?.also { p = it } != null
            }
            return texts(p.rv(), R.id.tvCont)
        }
        // Page 1 puts the liked record first even though it is older. Page 2 holds only records by
        // the followed account.
        assertEquals(listOf("被赞的", "没人赞"), page(1))
        assertEquals(listOf("没人赞"), page(2))
    }

    /**
     * Writes a 40×30 JPEG at quality 90 into cacheDir, overwriting p.jpg on every call.
     */
    private fun jpg(a: Activity) = File(a.cacheDir, "p.jpg").apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun pickPicture(a: Activity) {
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, pick.intent.component!!.className)
        // Answers the picker as if a picture was chosen: result code 1004 with a one-item
        // ImageItem list under extra_result_items.
        shadowOf(a).receiveResult(pick.intent, 1004, Intent().putExtra("extra_result_items", arrayListOf(ImageItem(jpg(a).path))))
    }

    @Test
    fun likeAndReportFromTheFeedThenDeleteMyOwn() {
        val me = login("作者")
        api.addrecord("我的动态", "", "").blockingFirst()
        login("路人")
        // Declared var so the second half can swap in the author's feed.
        var (host, page) = feed()
        click(row(page.rv(), 0).findViewById(R.id.imGif))
        // Waits on the model's like_count, then checks that the row shows it.
        waitFor { page.list[0].like_count == 1 }
        assertEquals("1", row(page.rv(), 0).findViewById<TextView>(R.id.tvLike).text)
        // The same menu reads 举报 on another user's record and 删除 on one's own, as the later assert
        // shows.
        click(row(page.rv(), 0).findViewById(R.id.tvShare))
        val report = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvText)
        assertEquals("举报", report.text)
        click(report)
        // The report form is ready once its reason list holds six entries.
        waitFor { ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rc_view)?.adapter?.itemCount == 6 }
        val form = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("作者", form.findViewById<TextView>(R.id.tv_name).text)
        click(row(form.findViewById(R.id.rc_view), 0))
        form.findViewById<EditText>(R.id.et_report).setText("广告")
        click(form.findViewById(R.id.iv_1))
        // The picker is started from the host activity, so its result is delivered there and not
        // to the dialog.
        pickPicture(host)
        // iv_2 becomes visible once the first picture has been set.
        waitFor { form.findViewById<View>(R.id.iv_2).visibility == View.VISIBLE }
        click(form.findViewById(R.id.bt_submit))
        waitFor { ShadowToast.getTextOfLatestToast() == "举报成功" }

        // Switches back to the author without creating an account. A new feed is built because the
        // old one was loaded for the other user.
        signIn(me)
        feed().let { host = it.first; page = it.second }
        click(row(page.rv(), 0).findViewById(R.id.tvShare))
        val menu = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvText)
        assertEquals("删除", menu.text)
        click(menu)
        waitFor { page.list.isEmpty() }
        // Checks the server itself, so a row removed only from the screen would not pass.
        assertEquals(0, api.recordlist("0", "0", 1).blockingFirst().result.size)
    }

    @Test
    fun detailsCommentRefusesEmptyTextThenPostsAndPhotosOpen() {
        login("作者")
        // Picture URLs are sent as one comma-separated string.
        api.addrecord("看图", "", server.baseUrl + "/upload/a.jpg," + server.baseUrl + "/upload/b.jpg").blockingFirst()
        login("读者")
        val (host, page) = feed()
        click(row(page.rv(), 0))
        val details = next(host, ActivityDynamicDetails::class.java)
        // A count of zero marks the details as loaded.
        waitFor { details.findViewById<TextView>(R.id.tvComtNum).text == "最新评论（0）" }
        click(details.findViewById(R.id.imComment))
        // An empty send shows a toast and adds no comment.
        click(details.findViewById(R.id.imSend))
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        details.findViewById<EditText>(R.id.edContent).setText("拍得真好")
        click(details.findViewById(R.id.imSend))
        val comments = details.findViewById<RecyclerView>(R.id.mRvComt)
        waitFor { comments.adapter!!.itemCount == 1 }
        assertEquals(listOf("拍得真好"), texts(comments, R.id.tvContent))
        assertEquals("最新评论（1）", details.findViewById<TextView>(R.id.tvComtNum).text)
        // Tapping the second picture opens the viewer with position 1.
        click(row(details.findViewById(R.id.mRvImg), 1))
        val photos = shadowOf(details).nextStartedActivity
        assertEquals(ActivityPhotoLook::class.java.name, photos.component!!.className)
        assertEquals(1, photos.getIntExtra("position", 0))
    }

    @Test
    fun tappingAnotherOnesCommentRepliesToThemButNotMyOwn() {
        login("作者")
        api.addrecord("求评论", "", "").blockingFirst()
        login("粉丝")
        api.addcomment("1", "0", "沙发").blockingFirst()
        login("读者")
        // Opens the details directly with a record_id extra, without going through the feed.
        val details = open(ActivityDynamicDetails::class.java, Intent().putExtra("record_id", "1"))
        val comments = details.findViewById<RecyclerView>(R.id.mRvComt)
        waitFor { comments.adapter!!.itemCount == 1 }
        click(row(comments, 0))
        // Tapping another user's comment turns the input into a reply to that user.
        assertEquals("回复 粉丝", details.findViewById<EditText>(R.id.edContent).hint)
        details.findViewById<EditText>(R.id.edContent).setText("同意")
        click(details.findViewById(R.id.imSend))
        waitFor { comments.adapter!!.itemCount == 2 }
        // The newest comment is listed first: the reply carries the target's name in row 0, and
        // the original comment has none in row 1.
        assertEquals(listOf("粉丝", ""), texts(comments, R.id.tvToName))
        // Row 0 is now the reader's own reply. The looper is advanced 400 ms before checking that
        // the input area stays hidden.
        click(row(comments, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertEquals(View.GONE, details.findViewById<View>(R.id.flEd).visibility)
    }

    @Test
    fun publishingNothingIsRefusedButTextAlonePublishes() {
        login("写手")
        val publish = open(ActivityDynamicPublish::class.java, Intent())
        click(publish.findViewById(R.id.tvPublish))
        // Publishing with no text and no media is refused with a toast.
        assertEquals("请填写你要发布的内容", ShadowToast.getTextOfLatestToast())
        publish.findViewById<EditText>(R.id.edContent).setText("只有文字")
        click(publish.findViewById(R.id.tvPublish))
        // The screen finishes only after a successful publish.
        waitFor { publish.isFinishing }
        assertEquals("只有文字", api.recordlist("0", "0", 1).blockingFirst().result.single().content)
    }

    @Test
    fun likersOfADynamicAreListedFromItsDetails() {
        val author = login("作者")
        api.addrecord("今天天气不错", "", "").blockingFirst()
        for (name in listOf("小红", "小蓝")) {
            login(name)
            assertEquals(1, api.likerecord("1").blockingFirst().status)
        }
        signIn(author)
        val details = open(ActivityDynamicDetails::class.java, Intent().putExtra("record_id", "1"))
        // Likers' names are joined with 、 in the order they liked.
        waitFor { details.findViewById<TextView>(R.id.tvLikes).text == "小红、小蓝" }
        click(details.findViewById(R.id.llLikes))
        val likes = next(details, ActivityDynamicLikes::class.java)
        val rv = likes.findViewById<RecyclerView>(R.id.mRv)
        waitFor { rv.adapter!!.itemCount == 2 }
        assertEquals(listOf("小红", "小蓝"), texts(rv, R.id.tvName))
    }

    @Test
    fun publishedPicturesShowInTheFeed() {
        login("摄影师")
        api.addrecord("第一条", "", "").blockingFirst()
        val (host, page) = feed()
        click(host.findViewById(R.id.imPublish))
        val publish = next(host, ActivityDynamicPublish::class.java)
        publish.findViewById<EditText>(R.id.edContent).setText("新照片")
        click(publish.findViewById(R.id.flPic))
        pickPicture(publish)
        // Picking a picture grows the list from one item to two.
        waitFor { publish.findViewById<RecyclerView>(R.id.mRv).adapter!!.itemCount == 2 }
        click(publish.findViewById(R.id.tvPublish))
        waitFor { publish.isFinishing }
        // The feed is refreshed by hand before its list is checked.
        page.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefresh).autoRefresh()
        waitFor { page.list.size == 2 }
        assertEquals("新照片", page.list[0].content)
        // The single picture URL points at the server's upload path.
        assertTrue(page.list[0].pic_url!!.single().startsWith(server.baseUrl + "/upload/"))
    }

    @Test
    fun recordedVideoIsUploadedAfterANetworkHiccupPublishedAndPlays() {
        // Sends the video upload to this server's VOD route.
        System.setProperty("vod.upload.url", server.baseUrl + VOD_PATH)
        val vod = server.rawRoutes[VOD_PATH]!!
        var hiccups = 1
        // hiccups-- is a post-decrement. The first call sees 1, throws 503 and leaves 0; the
        // second sees 0 and passes through to the saved handler.
        server.rawRoutes[VOD_PATH] = { f, h -> if (hiccups-- > 0) throw Fail(503, "busy") else vod(f, h) } // the upload client retries
        login("导演")
        val publish = open(ActivityDynamicPublish::class.java, Intent())
        // Grants camera, audio and storage permissions so the recording flow runs without asking.
        shadowOf(publish.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        click(publish.findViewById(R.id.flVideo))
        click(shadowOf(publish.application).latestPopupWindow.contentView.findViewById(R.id.rl_cover_one)) // 拍摄视频
        val record = shadowOf(publish).nextStartedActivityForResult
        // The recorder is built from the intent the publish screen started, and it then starts the
        // system video capture.
        val recorder = open(MadeVideoActivity::class.java, record.intent)
        val capture = shadowOf(recorder).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        val mp4 = File(publish.cacheDir, "v.mp4").apply { writeText("mp4 data") }
        // Registers a frame at time 0 for the fake mp4, so a thumbnail can be read from a file
        // that holds no real video.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(mp4.path), 0, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888))
        shadowOf(recorder).receiveResult(capture.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(mp4)))
        assertTrue(recorder.isFinishing)
        // The recorder's result is handed back to the publish screen by hand, copying its code and
        // intent.
        shadowOf(publish).receiveResult(record.intent, shadowOf(recorder).resultCode, shadowOf(recorder).resultIntent)
        click(publish.findViewById(R.id.tvPublish))
        waitFor { publish.isFinishing }
        val posted = api.recordinfo("1").blockingFirst().result
        assertTrue(posted.video_url!!.startsWith(server.baseUrl + "/upload/"))

        val details = open(ActivityDynamicDetails::class.java, Intent().putExtra("record_id", "1"))
        waitFor { details.findViewById<View>(R.id.flVideo).visibility == View.VISIBLE }
        click(details.findViewById(R.id.flVideo))
        val play = next(details, Activity_Video_Play::class.java)
        // The player is given the exact URL stored for the record.
        assertEquals(posted.video_url, shadowOf(play.findViewById<android.widget.VideoView>(R.id.videoView)).videoPath)
    }

    @Test
    fun commentsAndLikesOnMyDynamicsAreListedAndCleared() {
        val me = login("作者")
        api.addrecord("我的新动态", "", "").blockingFirst()
        login("粉丝")
        api.likerecord("1").blockingFirst()
        api.addcomment("1", "0", "太棒了").blockingFirst()
        signIn(me)
        val messages = open(DynamicMessageActivity::class.java, Intent())
        val comments = messages.findViewById<RecyclerView>(R.id.dynamic_comment_message_rv)
        val likes = messages.findViewById<RecyclerView>(R.id.dynamic_zan_message_rv)
        waitFor { comments.adapter!!.itemCount == 1 && likes.adapter!!.itemCount == 1 }
        assertEquals(listOf("太棒了"), texts(comments, R.id.comment_text_tv))
        assertEquals(listOf("粉丝"), texts(likes, R.id.zan_user_name_tv))
        // Switches to the likes page first, so the clear button acts on likes and leaves the one
        // comment in place.
        messages.findViewById<ViewPager>(R.id.dynamic_vp).currentItem = 1
        click(messages.findViewById(R.id.title_bar_right))
        waitFor { likes.adapter!!.itemCount == 0 }
        assertEquals(1, comments.adapter!!.itemCount)
    }
}
