/*
 * Exercises messages, follows and contacts end to end under Robolectric. A LocalServer made in
 * start answers the app's HTTP calls, and in-process IM clients stand in for each user's phone. A
 * test creates users with account and acts as one through use or login, which store its token and
 * profile in SP. It then opens a screen with buildActivity().setup() and uses waitFor to pump the
 * main looper until rows appear. waitFor gives up silently after 10 s, so the assertion that
 * follows it reports any failure. stop logs the shared IM instance out before stopping the server.
 */
package com.beltalia.momo.module.msg

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.webkit.WebView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.entity.FileMessage
import com.beltalia.momo.entity.Message
import com.beltalia.momo.entity.TextMessage
import com.beltalia.momo.entity.VideoMessage
import com.beltalia.momo.module.MainActivity
import com.beltalia.momo.module.msg.im.ui.ChatActivity
import com.beltalia.momo.module.msg.im.ui.ImagePreviewActivity
import com.beltalia.momo.module.msg.view.AddFollowActivity
import com.beltalia.momo.module.msg.view.ChildMessageFragment
import com.beltalia.momo.module.msg.view.ContactsFragment
import com.beltalia.momo.module.msg.view.ManageFollowActivity
import com.beltalia.momo.module.msg.view.SystemMessageActivity
import com.beltalia.tim.utils.FileUtil
import com.google.gson.Gson
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMVideoElem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import server.newAccount
import server.profile
import java.io.File
import java.time.Duration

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
    fun stop() {
        // Logging out the shared IM instance keeps one test's login from carrying into the next.
        TIMManager.getInstance().logout(null)
        server.stop()
    }

    /**
     * Creates the account and makes it the current app user in one step.
     */
    private fun login(nickname: String) = account(nickname).also { use(it) }

    /** Runs the main looper until [done] (answers come back on the main thread), at most 10 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // The loop ends when done holds or 10 s pass; neither case throws.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A last idle delivers anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(rv: RecyclerView, id: Int): List<String> {
        // A RecyclerView has no children until it is measured and laid out. measure(0, 0) passes
        // unspecified specs, and a 1080×5000 layout binds enough rows for these short lists.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        // Rows without a view of this id are skipped rather than counted.
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun systemMessagesAreListedAndCleared() {
        login("小明")
        val screen = Robolectric.buildActivity(SystemMessageActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.system_message_rv)
        waitFor { rv.adapter!!.itemCount == 1 }
        // A new user is expected to receive one system message that names its nickname.
        assertEquals(listOf("欢迎来到语音聊天室，小明！"), texts(rv, R.id.message_content_tv))
        // The title bar's right button clears every system message.
        screen.findViewById<View>(R.id.title_bar_right).performClick()
        waitFor { rv.adapter!!.itemCount == 0 }
        assertEquals(0, rv.adapter!!.itemCount)
    }

    @Test
    fun followsAreListedAndDroppedTogether() {
        val ids = listOf("小红", "小蓝").map { login(it)["user_id"].toString() }
        login("小明")
        // Both follows go through the API as 小明, and each is expected to return status 1.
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
        // After the delete, the server must hold no follows.
        assertEquals(0, NetWorkManager.getApi().getContactsList("1", "1").blockingFirst().result.size)
    }

    @Test
    fun webPageOpensItsUrlWithTheAppBridge() {
        val url = server.page("regist")
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("WEB_URL", url)).setup().get()
        val web = shadowOf(screen.findViewById<WebView>(R.id.web_view))
        assertEquals(url, web.lastLoadedUrl)
        // The activity itself must be registered as the JavaScript interface named app.
        assertEquals(screen, web.getJavascriptInterface("app"))
    }

    private fun account(nickname: String) = server.newAccount("nickname" to nickname, "sex" to "1", "age" to "20")
    /**
     * Stores the token and the profile JSON as the app's current user.
     */
    private fun use(u: Map<String, Any?>) { SP.saveUser("token", u["token"].toString()); SP.saveUser("user", Gson().toJson(profile(u))) }
    private fun id(u: Map<String, Any?>) = u["user_id"].toString()
    /** [u]'s own IM client, logged in (the peer's phone). */
    private fun im(u: Map<String, Any?>) = TIMManager.newClient().apply { login(id(u), "sig", null) }
    private fun chatWith(u: Map<String, Any?>) = Robolectric.buildActivity(ChatActivity::class.java,
        Intent().putExtra(ChatActivity.USER_ID, id(u)).putExtra(ChatActivity.PERFECT_NUMBER, id(u))).setup().get()
    /**
     * Content view of the last popup the application showed.
     */
    private fun popup() = shadowOf(App.application).latestPopupWindow.contentView
    private fun layout(v: View) {
        // An exact 1080×1920 measure gives the views inside the chat, including the face panel, a
        // real size, so they can be clicked.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }
    /**
     * Reads the chat ListView's adapter items as Message objects in adapter order.
     */
    private fun rows(chat: ChatActivity) = chat.findViewById<ListView>(R.id.chat_message_rv).adapter.let { a -> (0 until a.count).map { (a.getItem(it) as Message) } }
    /**
     * Returns the text of the first element, or that element's type name when it is not text.
     */
    private fun text(m: TIMMessage) = (m.getElement(0) as? TIMTextElem)?.text ?: m.getElement(0).type.name

    @Test
    fun theMessageTabListsConversationsWithUnreadAndMarksAllRead() {
        val red = account("小红")
        val me = account("小明")
        // The peer's IM message sets the unread count, while the API call as 小红 leaves the summary
        // on the server that the tab lists.
        im(red).getConversation(TIMConversationType.C2C, id(me)).sendMessage(TextMessage("在吗").message, null)
        use(red)
        NetWorkManager.getApi().sendMessage(id(me), "在吗").blockingFirst()   // the summary ChatFragment posts after sending
        use(me)
        // perfect_number and user_sig are stored for the signed-in user before MainActivity
        // starts.
        SP.saveUser("perfect_number", id(me))
        SP.saveUser("user_sig", me["user_sig"].toString())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_news).performClick()
        fun list() = main.findViewById<RecyclerView?>(R.id.message_rv)
        waitFor { list()?.let { texts(it, R.id.un_read_tv) } == listOf("1") }
        assertEquals(listOf("小红"), texts(list()!!, R.id.user_name_tv))
        assertEquals("2", main.findViewById<TextView>(R.id.unread_num_tv).text.toString())  // with the welcome system notice
        main.findViewById<View>(R.id.message_more_iv).performClick()
        // The popup's read-all item must hide the badge, set the row's unread count to 0, and
        // clear the IM conversation's unread count too.
        popup().findViewById<View>(R.id.one_key_read_tv).performClick()
        waitFor { main.findViewById<View>(R.id.unread_num_tv).visibility == View.INVISIBLE }
        assertEquals(listOf("0"), texts(list()!!, R.id.un_read_tv))
        assertEquals(0L, TIMManager.getInstance().getConversation(TIMConversationType.C2C, id(red)).unreadMessageNum)
        // Closes the app's MQTT connection so it does not outlive the test.
        App.application.MQTTclose()
    }

    @Test
    fun privateChatSendsTextAndEmojiAndShowsTheReply() {
        val red = account("小红")
        val me = login("小明")
        TIMManager.getInstance().login(id(me), "sig", null)
        val peer = im(red)
        val got = ArrayList<String>()
        // Records the text of each message the peer receives. Returning false leaves the messages
        // for other listeners as well.
        peer.addMessageListener { ms -> ms.forEach { got.add(text(it)) }; false }
        val chat = chatWith(red)
        // The header shows the peer's nickname once its profile has loaded.
        waitFor { chat.findViewById<TextView>(R.id.chat_user_name_tv).text.toString() == "小红" }
        val input = chat.findViewById<EditText>(R.id.input_et)
        input.setText("你好")
        chat.findViewById<View>(R.id.btn_send_tv).performClick()
        chat.findViewById<View>(R.id.btn_face_iv).performClick()
        // Lets 300 ms of posted main-looper work run before the face panel is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        layout(chat.window.decorView)
        val faces = chat.findViewById<RecyclerView>(R.id.rv_list)
        layout(faces)
        faces.getChildAt(0).performClick()
        // Tapping the first face inserts [face:1] into the input box rather than sending it.
        assertEquals("[face:1]", input.text.toString())
        chat.findViewById<View>(R.id.btn_send_tv).performClick()
        waitFor { got.size == 2 }
        assertEquals(listOf("你好", "[face:1]"), got)
        peer.getConversation(TIMConversationType.C2C, id(me)).sendMessage(TextMessage("晚上好").message, null)
        // Three rows are expected: the two sent messages plus the reply.
        waitFor { rows(chat).size == 3 }
        assertEquals(listOf("你好", "[face:1]", "晚上好"), rows(chat).map { text(it.message) })
        assertEquals(0L, TIMManager.getInstance().getConversation(TIMConversationType.C2C, id(red)).unreadMessageNum)  // read while shown
        // The server's conversation summary must end up as the last text sent, the face marker.
        waitFor { NetWorkManager.getApi().getMessageData("1").blockingFirst().result.im_list!!.map { it.content } == listOf("[face:1]") }
    }

    @Test
    fun aTextWithTheGiftMarkerShowsAsText() {
        val red = account("小红")
        val me = login("小明")
        TIMManager.getInstance().login(id(me), "sig", null)
        val chat = chatWith(red)
        // The text contains [gift] but must still appear as one plain-text row.
        im(red).getConversation(TIMConversationType.C2C, id(me)).sendMessage(TextMessage("送你[gift]").message, null)
        waitFor { rows(chat).size == 1 }
        assertEquals(listOf("送你[gift]"), rows(chat).map { text(it.message) })
    }

    @Test
    fun privateChatSendsAPictureAndAVoiceClip() {
        val red = account("小红")
        val me = login("小明")
        TIMManager.getInstance().login(id(me), "sig", null)
        val got = ArrayList<TIMElemType>()
        im(red).addMessageListener { ms -> ms.forEach { got.add(it.getElement(0).type) }; false }
        val chat = chatWith(red)
        waitFor { chat.findViewById<TextView>(R.id.chat_user_name_tv).text.toString() == "小红" }
        chat.findViewById<View>(R.id.btn_add_iv).performClick()
        chat.findViewById<View>(R.id.btn_image_tv).performClick()
        // The image button must start the image grid for a result.
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, pick.intent.component!!.className)
        val png = File(chat.cacheDir, "pic.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Returns the chosen PNG as the picker result, with result code 1004.
        shadowOf(chat).receiveResult(pick.intent, 1004, Intent().putExtra("extra_result_items", arrayListOf(ImageItem(png.path))))
        // The chat then opens the preview for a result. The preview's send button sets the result
        // that is fed back to the chat.
        waitFor { shadowOf(chat).peekNextStartedActivityForResult() != null }
        val toPreview = shadowOf(chat).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, toPreview.intent).setup().get()
        preview.findViewById<View>(R.id.preview_send_tv).performClick()
        shadowOf(chat).receiveResult(toPreview.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        waitFor { got.size == 1 }
        chat.findViewById<View>(R.id.btn_voice_iv).performClick()
        val talk = chat.findViewById<View>(R.id.voice_panel_tv)
        // The talk view is pressed, held for about 1.1 s of wall time, then released, which is
        // expected to produce one voice message.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        Thread.sleep(1100)
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        waitFor { got.size == 2 }
        assertEquals(listOf(TIMElemType.Image, TIMElemType.Sound), got)
        // The voice message is expected to leave [语音] as the server's summary.
        waitFor { NetWorkManager.getApi().getMessageData("1").blockingFirst().result.im_list!!.map { it.content } == listOf("[语音]") }
    }

    @Test
    fun aReceivedFileIsSavedToDownloadsOnce() {
        val red = account("小红")
        val me = login("小明")
        TIMManager.getInstance().login(id(me), "sig", null)
        val chat = chatWith(red)
        val doc = File(chat.filesDir, "notes.txt").apply { writeText("hello") }
        im(red).getConversation(TIMConversationType.C2C, id(me)).sendMessage(FileMessage(doc.path).message, null)
        waitFor { rows(chat).size == 1 }
        // save() must copy the file into the public Downloads directory and toast success.
        rows(chat)[0].save()
        waitFor { ShadowToast.getTextOfLatestToast() == chat.getString(R.string.save_succ) }
        assertEquals("hello", File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt").readText())
        // A second save of the same file must toast save_exist.
        rows(chat)[0].save()
        assertEquals(chat.getString(R.string.save_exist), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLateVideoSnapshotStaysOutOfTheRowReusedForAnotherMessage() {
        val red = account("小红")
        val me = login("小明")
        TIMManager.getInstance().login(id(me), "sig", null)
        val chat = chatWith(red)
        val snap = File(chat.filesDir, "snap.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val mp4 = File(chat.filesDir, "v.mp4").apply { writeText("mp4 data") }
        val peer = im(red).getConversation(TIMConversationType.C2C, id(me))
        peer.sendMessage(VideoMessage(mp4.path, snap.path, 1).message, null)
        waitFor { rows(chat).size == 1 }
        peer.sendMessage(TextMessage("看视频").message, null)
        waitFor { rows(chat).size == 2 }
        // Deleting the cached snapshot makes the first row fetch it again when it is bound.
        File(FileUtil.getCacheFilePath((rows(chat)[0].message.getElement(0) as TIMVideoElem).snapshotInfo.uuid)).delete()
        val list = chat.findViewById<ListView>(R.id.chat_message_rv)
        val row = list.adapter.getView(0, null, list) // the snapshot download starts
        list.adapter.getView(1, row, list) // the row shows the text before the download ends
        shadowOf(Looper.getMainLooper()).idle()
        val bubble = row.findViewById<ViewGroup>(R.id.leftMessage)
        // The bubble now reused for the text row must hold no ImageView after the late snapshot
        // arrives.
        assertEquals(emptyList<View>(), (0 until bubble.childCount).map { bubble.getChildAt(it) }.filterIsInstance<ImageView>())
    }

    @Test
    fun fromTheChatIFollowReportAndBlock() {
        val red = account("小红")
        login("小明")
        val chat = chatWith(red)
        val follow = chat.findViewById<View>(R.id.headerView).findViewById<TextView>(R.id.follow_tv)
        waitFor { follow.text.toString() == "关注" }
        follow.performClick()
        // The follow button changes from 关注 to 已关注 only after the server answers.
        waitFor { follow.text.toString() == "已关注" }
        chat.findViewById<View>(R.id.chat_more_iv).performClick()
        popup().findViewById<View>(R.id.report_tv).performClick()
        // The report dialog appears only after a round trip, so the test waits for it.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val report = ShadowDialog.getLatestDialog()
        report.findViewById<View>(R.id.ll_type4).performClick()
        report.findViewById<EditText>(R.id.et_report).setText("骚扰")
        // iv_1 opens the picker. Once the picked screenshot comes back, iv_2 becomes visible for a
        // further image.
        report.findViewById<View>(R.id.iv_1).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        val png = File(chat.cacheDir, "shot.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(chat).receiveResult(pick.intent, 1004, Intent().putExtra("extra_result_items", arrayListOf(ImageItem(png.path))))
        waitFor { report.findViewById<View>(R.id.iv_2).visibility == View.VISIBLE }
        report.findViewById<View>(R.id.bt_submit).performClick()
        waitFor { !report.isShowing }
        chat.findViewById<View>(R.id.chat_more_iv).performClick()
        popup().findViewById<View>(R.id.add_blacklist_tv).performClick()
        // Confirming the dialog adds the peer to the blacklist.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_tv).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "已拉黑" }
        assertEquals(listOf(id(red).toInt()), NetWorkManager.getApi().getMyBlackList(1, "0").blockingFirst().result.list!!.map { it.user_id })
        assertEquals(0, NetWorkManager.getApi().getContactsList("1", "1").blockingFirst().result.size)  // blocking ends the follow
    }

    @Test
    fun contactsShowFriendsFollowsAndFans() {
        val (red, blue, violet) = listOf("小红", "小蓝", "小紫").map { account(it) }
        val me = login("小明")
        for (u in listOf(red, violet)) { use(u); NetWorkManager.getApi().followUser(id(me), "1").blockingFirst() }
        use(me)
        for (u in listOf(red, blue)) NetWorkManager.getApi().followUser(id(u), "1").blockingFirst()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views can be found right away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ContactsFragment()).commitNow()
        val pager = host.findViewById<ViewPager>(R.id.contacts_vp)
        fun names(rv: Int): List<String>? = host.findViewById<RecyclerView?>(rv)?.let { texts(it, R.id.friend_name_tv) }
        waitFor { names(R.id.friend_rv) == listOf("小红") && names(R.id.attention_rv)?.size == 2 }
        assertEquals(listOf("小红", "小蓝"), names(R.id.attention_rv))
        // Index 2 is the fans page; its list is only looked up after switching to it.
        pager.currentItem = 2
        waitFor { names(R.id.fans_rv)?.size == 2 }
        assertEquals(setOf("小红", "小紫"), names(R.id.fans_rv)!!.toSet())
    }

    @Test
    fun findPeopleByNameAndFollowThem() {
        val red = account("小红")
        login("小明")
        val screen = Robolectric.buildActivity(AddFollowActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.add_follow_et).setText("小红")
        val rv = screen.findViewById<RecyclerView>(R.id.add_follow_rv)
        waitFor { texts(rv, R.id.user_name_tv).isNotEmpty() }
        assertEquals(listOf("小红"), texts(rv, R.id.user_name_tv))
        rv.getChildAt(0).findViewById<View>(R.id.follow_tv).performClick()
        // Each poll measures and lays out again, so the rebound row's follow button state is the
        // one being read.
        waitFor { rv.measure(0, 0).let { rv.layout(0, 0, 1080, 5000); rv.getChildAt(0).findViewById<View>(R.id.follow_tv).isSelected } }
        assertEquals(listOf(id(red)), NetWorkManager.getApi().getContactsList("1", "1").blockingFirst().result.map { it.user_id })
    }

    @Test
    fun anAccostOpensItsChatAndPushClicksOpenTheirScreens() {
        val red = account("小红")
        val me = login("小明")
        SP.saveUser("user_id", id(me))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the MQTT client reports a connection before the server publishes.
        waitFor { App.application.mqttRecvDemo?.isConnectSucess == true }
        // A conversation push on the mmw_barrage topic must show the accost pop with its content.
        server.publish("mmw_barrage", mapOf("type_cat" to "conversation",
            "con_data" to mapOf("content" to "你好呀", "head_pic" to "", "perfect_number" to id(red), "seller_id" to id(red).toInt())))
        val pop = main.findViewById<View>(R.id.accost_pop_cl)
        waitFor { pop.visibility == View.VISIBLE }
        assertEquals("你好呀", main.findViewById<TextView>(R.id.message_content_tv).text.toString())
        // Drains every start MainActivity queued, so the next read is the one the pop click makes.
        while (shadowOf(main).nextStartedActivity != null) Unit
        pop.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        assertEquals(id(red), open.getStringExtra(ChatActivity.USER_ID))
        assertEquals(View.GONE, pop.visibility)
        // as LocalBroadcastManager hands on a push_message broadcast (its singleton outlives a test's application)
        MessageReceiver().onReceive(main, Intent("push_message")
            .putExtra("push_message", hashMapOf("broadcast_type" to "click_notification", "type" to "1")))
        // A click_notification broadcast of type 1 must start SystemMessageActivity through the
        // application.
        assertEquals(SystemMessageActivity::class.java.name, shadowOf(App.application).nextStartedActivity.component!!.className)
        App.application.MQTTclose()
    }

    @Test
    fun aConversationOpensItsChatAndALongPressDeletesIt() {
        val red = account("小红")
        login("小明")
        // Posting a message through the API creates the conversation the fragment lists.
        NetWorkManager.getApi().sendMessage(id(red), "晚安").blockingFirst()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ChildMessageFragment()).commitNow()
        val rv = host.findViewById<RecyclerView>(R.id.message_rv)
        waitFor { texts(rv, R.id.user_name_tv) == listOf("小红") }
        rv.getChildAt(0).performClick()
        val open = shadowOf(host).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        assertEquals(id(red), open.getStringExtra(ChatActivity.PERFECT_NUMBER))
        // A long press offers deletion; confirming it must empty both the list and the server's
        // conversation data.
        rv.getChildAt(0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_tv).performClick()
        waitFor { rv.adapter!!.itemCount == 0 }
        assertEquals(0, NetWorkManager.getApi().getMessageData("1").blockingFirst().result.im_list!!.size)
    }
}
