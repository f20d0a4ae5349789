/*
 * Runs the voice-room screens end to end under Robolectric, against a local server started for
 * each test. Setup logs a fresh account in through the shared preferences and connects the app's
 * MQTT client and voice and RTM engines the way the main screen does. Each test then enters a room
 * through InputCR and taps real views. Changes come from the app's own HTTP calls or from a second
 * account, whose calls byOther makes with that account's token swapped in. The room hears about
 * them over MQTT, so most checks wait in waitFor while the main looper is idled. Teardown closes
 * the connections and clears the app-wide singletons, so the next test starts clean.
 */
package com.beltalia.momo.module.chatroom

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.agorartm.AgoraRtm
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentIncome
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.IncomeDialogActivity
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.MessageDialogActivity
import com.beltalia.momo.module.msg.view.ChildMessageFragment
import com.beltalia.momo.module.login.LoginTools
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.time.Duration
import server.LocalServer
import server.RoomGift
import server.newAccount
import server.profile

/** Inside a voice room (jobs 16-27): the app's room screen and the screens it opens, against the in-process server and
 *  its MQTT broker. */
@RunWith(RobolectricTestRunner::class)
class ChatRoomJobsTest {
    /**
     * Created again in every start and stopped in stop. The tests read its rooms, seats, queue,
     * gifts and broker directly to check what the app caused.
     */
    private lateinit var server: LocalServer
    /**
     * The account the app is logged in as. The server updates this same map, so follows and the
     * gift-effects flag can be waited on here.
     */
    private lateinit var me: MutableMap<String, Any?>
    /**
     * The second account. Its actions are sent with its token through byOther, and its public
     * number is typed into the queue manager.
     */
    private lateinit var other: MutableMap<String, Any?>
    /**
     * A getter, so every use asks NetWorkManager again after start has pointed it at this run's
     * server.
     */
    private val api get() = NetWorkManager.getApi()
    /**
     * Ids are kept as strings from the account map. Comparisons with the app's seat and power
     * lists convert them with toInt.
     */
    private val myId get() = me["user_id"].toString()
    private val otherId get() = other["user_id"].toString()

    @Before
    fun start() {
        server = LocalServer.start()
        // Points the app at this run's server port before the network layer is initialised on the
        // next line.
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
        // Audio recording is granted up front, so taking a seat and opening the mic never waits on
        // a permission prompt.
        shadowOf(App.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Preset so the first-time room guide counts as already shown.
        SP.savePublic("isFirstChatRoomGuide", "1")
        other = server.newAccount("nickname" to "小红", "sex" to "2", "age" to "20")
        me = server.newAccount("nickname" to "小明", "sex" to "1", "age" to "21")
        // The session is the saved token and user id. byOther swaps only the token and restores it
        // afterwards.
        SP.saveUser("token", me["token"].toString())
        SP.saveUser("user_id", myId)
        SP.saveUser("user", Gson().toJson(profile(me)))
        // as MainActivity does after info: MQTT, Agora voice and RTM
        val info = api.info().blockingFirst().result
        // Gives the returned system settings to the app before the connections below are opened.
        LoginTools.addSys(info)
        App.application.MQTTconnect()
        App.application.initAgora(info.account_list.agora.appid)
        App.application.initRtm(info.account_list.agora.appid, info.account_list.agora.agora_rtm_token)
        // Setup returns only once the MQTT client reports a connection. Room updates published
        // earlier would otherwise go unheard.
        waitFor { App.application.mqttRecvDemo?.isConnectSucess == true }
    }

    @After
    fun stop() {
        // Closes the MQTT link and the floating room window, resets the dialog flag and drops both
        // engines, so nothing leaks into the next test in this process.
        App.application.MQTTclose()
        App.application.closeFloatView()
        App.setDialog(false)
        App.agoraVoice = null
        App.agoraRtm = null
        server.stop()
    }

    /**
     * Polls the condition and idles the main looper between checks, so posted callbacks and view
     * updates run. The 20 ms sleeps let the threads carrying HTTP and MQTT traffic progress. After
     * 30 s of wall-clock time it fails with "timed out".
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** A click the screens take (they drop a second click within 300 ms), after the answers that came in meanwhile. */
    private fun tap(v: View) {
        // 310 ms is just past the screens' 300 ms window, so back-to-back taps in one test each
        // count. Idling first applies any answers that arrived during the sleep before the click
        // lands.
        Thread.sleep(310)
        shadowOf(Looper.getMainLooper()).idle()
        v.performClick()
        // Drains whatever the click posted, so the next line sees its immediate effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The other user's call, with their token. */
    private fun <T> byOther(call: () -> Observable<HttpResult<T>>): HttpResult<T> {
        // The call is made as the other account. The finally puts my token back even if the call
        // throws.
        SP.saveUser("token", other["token"].toString())
        try {
            // blockingFirst waits for the server's answer on this thread, so the token swap covers
            // the whole request.
            return call().blockingFirst()
        } finally {
            SP.saveUser("token", me["token"].toString())
        }
    }

    /** Enters the room as the lists do (InputCR), and opens the screen InputCR starts. */
    private fun enter(roomId: String): ActivityChatRoom {
        // Tests that act as owner pass "-1". The real id comes back in the room data and is read
        // through roomId().
        InputCR.input(App.application, roomId, "", Way(), null)
        // InputCR only asks for the screen to start. The intent is taken from the application's
        // started-activity queue and built by hand, because Robolectric launches nothing itself.
        waitFor { shadowOf(App.application).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(App.application).nextStartedActivity
        val room = Robolectric.buildActivity(ActivityChatRoom::class.java, intent).setup().get()
        // The fragment holding the room controls is added later, so callers would otherwise find
        // no views in it.
        waitFor { room.fragmentCR.isAdded && room.fragmentCR.view != null }
        return room
    }

    private val ActivityChatRoom.cr: FragmentCR get() = fragmentCR
    /**
     * Reads the app's own copy of the seats, so it shows what the app has heard rather than the
     * server's state.
     */
    private fun ActivityChatRoom.seat(i: Int) = roomData.room_main_info.wait_list[i]
    private fun ActivityChatRoom.roomId() = roomData.room_main_info.chat_info.room_id

    @Test
    fun takeASeatSwitchMyMicOnAndOffAndLeaveTheSeat() {
        val room = enter("-1")
        val cr = room.cr
        // State 0 means not on a seat. The test expects 1 once seated and 0 again after leaving.
        assertEquals(0, cr.maiStatus)
        tap(cr.requireView().findViewById(R.id.imMaiStatus))
        // the server seats me and publishes the seats; the room hears it over MQTT
        waitFor { cr.maiStatus == 1 }
        // Taking a seat without choosing one puts me on seat 1 here.
        assertEquals(myId.toInt(), room.seat(1).user_id)
        val mic = cr.requireView().findViewById<View>(R.id.imMai)
        assertEquals(View.VISIBLE, mic.visibility)
        // A newly taken seat starts with the local mic muted. Each tap on the mic button flips it.
        assertTrue(App.agoraVoice.mRtcEngine.isLocalAudioMuted)
        tap(mic)
        assertTrue(App.agoraVoice.isOpenMai)
        assertFalse(App.agoraVoice.mRtcEngine.isLocalAudioMuted)
        tap(mic)
        assertTrue(App.agoraVoice.mRtcEngine.isLocalAudioMuted)
        tap(cr.requireView().findViewById(R.id.imMaiStatus))
        waitFor { cr.maiStatus == 0 }
        // A user_id of 0 marks an empty seat.
        assertEquals(0, room.seat(1).user_id)
        assertEquals(View.GONE, mic.visibility)
    }

    @Test
    fun anotherUsersSeatReachesMyRoomOverMqtt() {
        val room = enter("-1")
        // The other user joins the room first, then asks for seat 2. Status 1 is the accepted
        // answer.
        byOther { api.joinchat(room.roomId(), "") }
        assertEquals(1, byOther { api.gowheat(room.roomId(), "2") }.status)
        waitFor { room.seat(2).user_id == otherId.toInt() }
        val seats = room.cr.requireView().findViewById<RecyclerView>(R.id.mRvUser)
        // The row is looked up at adapter position 2, the same as the seat index. Its name only
        // appears once the list has rebound.
        waitFor { seats.findViewHolderForAdapterPosition(2)?.itemView?.findViewById<TextView>(R.id.tvName)?.text == "小红" }
    }

    @Test
    fun chatOnThePublicScreenWithEmojiAndTheWordFilter() {
        val room = enter("-1")
        // The listener is built while user_id names the other account, so it joins the RTM channel
        // as them. My id is restored before anything else reads it.
        SP.saveUser("user_id", otherId)
        val listener = AgoraRtm(App.application, "local", "")
        SP.saveUser("user_id", myId)
        listener.createJoinRoom(room.roomData.agora_info.agora_channel)
        val cr = room.cr
        cr.requireView().findViewById<EditText>(R.id.edContent).setText("你好傻瓜")
        tap(cr.requireView().findViewById(R.id.imSend))
        // In this message stream type 1 is chat text and type 4 an emoji, as the assertions below
        // rely on.
        waitFor { listener.messageBeanList.any { it.type == 1 } }
        // The text is filtered before sending: the last two characters arrive as asterisks, both
        // at the listener and in my own list.
        assertEquals("你好**", listener.messageBeanList.last { it.type == 1 }.text)
        assertEquals("你好**", App.agoraRtm.messageBeanList.last { it.type == 1 }.text)
        tap(cr.requireView().findViewById(R.id.imFace))
        val grid = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridView)
        // Picks position 3 of the emoji grid. The receiving side must get that entry's face name.
        grid.performItemClick(null, 3, 3)
        waitFor { listener.messageBeanList.any { it.type == 4 } }
        assertEquals("吃瓜", listener.messageBeanList.last().face.name)
    }

    @Test
    fun queueForTheMicWhenEverySeatIsTaken() {
        val roomOfOther = server.rooms.create(otherId, "小红的房间")
        val room = enter(roomOfOther.id)
        // Seats 1 to 8 are filled only in the server's model, and nothing is published yet.
        for (pos in 1..8) roomOfOther.seats[pos].user = server.newAccount("nickname" to "麦$pos")["user_id"].toString()
        byOther { api.lockwheat(roomOfOther.id, "1", "1") } // the owner's change publishes the full seats
        val cr = room.cr
        // State 2 is reached once every seat is taken.
        waitFor { cr.maiStatus == 2 }
        tap(cr.requireView().findViewById(R.id.imMaiStatus))
        // Joining the queue moves the room to state 3. The server's queue then holds just me, and
        // the label counts one of one.
        tap(cr.requireView().findViewById(R.id.btQueueUser))
        waitFor { cr.maiStatus == 3 }
        assertEquals(listOf(myId), roomOfOther.queue)
        assertEquals("当前排麦：1/1人", cr.requireView().findViewById<TextView>(R.id.tvQueueUserNum).text.toString())
    }

    /** The row [pos] of a list, laid out. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // measure(0, 0) uses unspecified specs, and the fixed 1080x3000 layout makes the list bind
        // its holders. Without it the holder lookup returns null and !! throws.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 3000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    @Test
    fun theOwnerHoldsAUserOnASeatClearsCharmMutesTakesOffLocksAndKicks() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        byOther { api.joinchat(room.roomId(), "") }
        val cr = room.cr
        // an empty seat's menu: put someone of the room's online list on it
        cr.cRModel.clickUser(room.seat(2), 2)
        tap(cr.requireView().findViewById(R.id.tvPosMenuHolding))
        val online = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.mRv)
        // Two users are online, me and the other user, and row 1 is expected to be the other user.
        waitFor { online.adapter?.itemCount == 2 }
        tap(row(online, 1).findViewById(R.id.imHolding))
        waitFor { room.seat(2).user_id == otherId.toInt() }
        // Charm is set straight on the server, so clearing it has something to bring down to 0.
        r.seats[2].charm = 30
        cr.cRModel.clickUser(room.seat(2), 2)
        // The card first loads the user's data. isFirst turning false is taken to mean it has
        // loaded.
        waitFor { cr.dialogView.userCardDialog?.isFirst == false }
        val card = cr.dialogView.userCardDialog!!.dialogView
        tap(card.findViewById(R.id.tv_m2u_cl_charm))
        waitFor { r.seats[2].charm == 0L }
        tap(card.findViewById(R.id.tv_m2u_ban_msg))
        // A mute shows up in the gag list of the app's room data.
        waitFor { otherId.toInt() in room.roomData.room_main_info.power_user_list.gag_list }
        tap(card.findViewById(R.id.tv_m2u_move_mac))
        waitFor { room.seat(2).user_id == 0 }
        // Clicking empty seat 3 brings up the seat menu again. Status 3 is the locked state the
        // test waits for.
        cr.cRModel.clickUser(room.seat(3), 3)
        tap(cr.requireView().findViewById(R.id.tvPosMenuLock))
        waitFor { room.seat(3).status == 3 }
        // The card opened for seat 2 is still used after its user has left the seat. A kick puts
        // them in kicked and takes them off online, and a rejoin then gets status 0.
        tap(card.findViewById(R.id.tv_m2u_pick_off))
        waitFor { otherId in r.kicked }
        assertFalse(otherId in r.online)
        assertEquals(0, byOther { api.joinchat(room.roomId(), "") }.status)
    }

    @Test
    fun theOwnerManagesTheQueue() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        byOther { api.joinchat(room.roomId(), "") }
        for (pos in 1..8) r.seats[pos].user = server.newAccount("nickname" to "麦$pos")["user_id"].toString()
        api.clearcharm(room.roomId(), "-1").blockingFirst() // publishes the full seats
        val cr = room.cr
        waitFor { cr.maiStatus == 2 }
        tap(cr.requireView().findViewById(R.id.imMaiStatus))
        assertEquals(View.VISIBLE, cr.requireView().findViewById<View>(R.id.llQueueManage).visibility)
        // The queue manager adds a user by their public number, not by the internal id.
        cr.requireView().findViewById<EditText>(R.id.edIdQueueManage).setText(other["perfect_number"].toString())
        tap(cr.requireView().findViewById(R.id.tvAddQueueManage))
        waitFor { room.roomData.room_main_info.row_wheat_list.size == 1 }
        // Switching the queue off gives state 4 and sets the server's is_row_wheat to "0". A queue
        // request from the other user then gets status 0.
        tap(cr.requireView().findViewById(R.id.tvQueueManageStatus))
        waitFor { cr.maiStatus == 4 }
        assertEquals("0", r.info["is_row_wheat"])
        assertEquals(0, byOther { api.rowwheat(room.roomId(), "0") }.status)
        tap(cr.requireView().findViewById(R.id.tvQueueManageClear))
        waitFor { room.roomData.room_main_info.row_wheat_list.isEmpty() }
    }

    @Test
    fun aRequestAnsweredFirstLeavesTheOtherInFlightRunning() {
        val room = enter("-1")
        // Two requests overlap. The lock's answer arrives on a background thread, but handling it
        // needs the main looper, which is not idled during the 500 ms sleep. The follow is sent
        // while that answer still waits.
        room.cr.cRHttp.lockwheat("1", "3")
        Thread.sleep(500) // its answer waits for the main thread
        room.cr.cRHttp.Fl(otherId, "1")
        // The latest dialog is the loading dialog that the follow request opened.
        val loading = ShadowDialog.getLatestDialog()
        // The follow's loading dialog must still close after the earlier lock answer has been
        // handled.
        waitFor { !loading.isShowing } // the follow's answer closes its loading dialog
    }

    @Test
    fun aUsersCardFollowsThemAndOpensTheirHomeAndAChat() {
        val roomOfOther = server.rooms.create(otherId, "小红的房间")
        byOther { api.joinchat(roomOfOther.id, "") }
        byOther { api.gowheat(roomOfOther.id, "0") }
        val room = enter(roomOfOther.id)
        waitFor { room.seat(0).user_id == otherId.toInt() }
        room.cr.cRModel.clickUser(room.seat(0), 0)
        val dialog = room.cr.dialogView.userCardDialog!!
        // The name is only filled in after isFirst flips, once the card's user data has arrived.
        waitFor { !dialog.isFirst }
        assertEquals("小红", dialog.dialogView.findViewById<TextView>(R.id.tv_name).text.toString())
        tap(dialog.dialogView.findViewById(R.id.tv_u2u_fl))
        // The server records follows on the account map under _follows. The button text changes
        // after that.
        waitFor { (me["_follows"] as? Collection<*>)?.contains(otherId) == true }
        waitFor { dialog.dialogView.findViewById<TextView>(R.id.tv_u2u_fl).text == "取消关注" }
        tap(dialog.dialogView.findViewById(R.id.tv_u2u_userhome))
        // The home screen is started from the room activity, not from the application, and carries
        // the user id as an extra.
        assertEquals(otherId, shadowOf(room).nextStartedActivity.getStringExtra("user_id"))
    }

    @Test
    fun theOnlineListAndTheRoomsRankings() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        byOther { api.joinchat(room.roomId(), "") }
        // A 520 gift from the other user to me. The first ranking lists me, the receiver, at 520.
        // After ll_caifubang is tapped, the sender comes first.
        r.gifts.add(RoomGift(otherId, myId, 520))
        // Both pages are refreshed by hand, using the numeric room id.
        room.fragmentCROnline.reFreshData(room.roomId().toInt())
        val online = room.fragmentCROnline.requireView().findViewById<RecyclerView>(R.id.mRv)
        waitFor { online.adapter?.itemCount == 2 }
        room.fragmentCRLink.reFreshData(room.roomId().toInt())
        waitFor { room.fragmentCRLink.rmLinkList.size == 1 }
        assertEquals("小明", room.fragmentCRLink.rmLinkList[0].nickname)
        assertEquals("520", room.fragmentCRLink.rmLinkList[0].rank_money)
        tap(room.fragmentCRLink.requireView().findViewById(R.id.ll_caifubang))
        waitFor { room.fragmentCRLink.rmLinkList.firstOrNull()?.nickname == "小红" }
    }

    @Test
    fun followShareAndReportTheRoom() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        tap(room.findViewById(R.id.imAttention))
        // The follow must show on both sides: in the server's collectors and as is_collect 1 in
        // the app's room data.
        waitFor { myId in r.collectors && room.roomData.is_collect == 1 }
        tap(room.findViewById(R.id.imShare))
        tap(room.findViewById(R.id.tvShare))
        // the room's share sheet: WeChat takes the room's share info (the room passes no share_type: no sharecallback)
        val sheet = ShadowDialog.getLatestDialog()
        tap(sheet.findViewById(R.id.tvWX))
        // Choosing a share target closes the sheet.
        assertFalse(sheet.isShowing)
        tap(room.findViewById(R.id.imReport))
        val report = room.cr.dialogView.reportDialog!!
        // The report dialog loads its reason types from the server and then shows. Both must
        // happen before a reason is tapped.
        waitFor { report.typeList.isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing == true }
        tap(report.dialogView.findViewById(R.id.ll_type4))
        report.dialogView.findViewById<EditText>(R.id.et_report).setText("房间里有人骂人")
        // the screenshot: compressed, then uploaded
        val shot = File(App.application.cacheDir, "shot.png")
        // A real 40x40 PNG, so the compression step gets an image it can decode.
        shot.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Called directly instead of through the picker. The compressed, uploaded shot appears as
        // one entry in imageList.
        report.picCompress(shot.path)
        waitFor { report.imageList.size == 1 }
        tap(report.dialogView.findViewById(R.id.bt_submit))
        // The report dialog closing is the sign that the submit went through.
        waitFor { !report.dialog.isShowing }
    }

    @Test
    fun minimiseToTheFloatingWindowComeBackAndLeave() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        // With overlay permission granted, pressing back minimises the room into a floating
        // window.
        ShadowSettings.setCanDrawOverlays(true)
        tap(room.findViewById(R.id.imBack))
        assertTrue(room.isFinishing)
        // Minimising keeps me on the room's online list.
        assertTrue(myId in r.online)
        // The floating window is added straight to the WindowManager, so it is found among the
        // shadow's views by its name label.
        val windows = shadowOf(App.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager) as ShadowWindowManagerImpl
        val float = windows.views.single { it.findViewById<View>(R.id.tvFloatName) != null }
        assertEquals(r.name, float.findViewById<TextView>(R.id.tvFloatName).text.toString())
        // a tap on the window joins the room again (still in it: no password asked) and opens it
        float.performClick()
        waitFor { shadowOf(App.application).peekNextStartedActivity() != null }
        val back = Robolectric.buildActivity(ActivityChatRoom::class.java, shadowOf(App.application).nextStartedActivity).setup().get()
        assertEquals(room.roomId(), back.roomId())
        assertEquals(1, back.roomData.is_join)
        // The floating window hides once the room is open again.
        assertEquals(View.GONE, float.visibility)
        back.findViewById<View>(R.id.tvExit).performClick()
        waitFor { back.isFinishing }
        assertFalse(myId in r.online)
        assertTrue(windows.views.none { it.findViewById<View>(R.id.tvFloatName) != null })
        assertEquals(null, App.agoraVoice.mRtcEngine.channel)
    }

    @Test
    fun afterTheMqttConnectionComesBackTheRoomIsJoinedAgainAndHeard() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        r.online.remove(myId)
        // The app's client id has this prefix. single() fails unless exactly one connected client
        // matches.
        val clientId = server.broker.listConnectedClients().map { it.clientID }.single { it.startsWith("GID_local@@@") }
        server.broker.disconnectClient(clientId)
        // the app reconnects, subscribes the room again and, 3 s later, tells the server it is back (reconnectroom)
        val end = System.currentTimeMillis() + 15_000
        while (myId !in r.online) {
            // idleFor moves the looper clock on by 500 ms on each pass, so the report delayed by 3
            // s becomes due. A plain idle would never run it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            check(System.currentTimeMillis() < end) { "not back" }
            Thread.sleep(50)
        }
        byOther { api.joinchat(room.roomId(), "") }
        byOther { api.gowheat(room.roomId(), "4") }
        // A seat change published after the reconnect still reaches the room, which shows the room
        // topic was subscribed again.
        waitFor { room.seat(4).user_id == otherId.toInt() }
    }

    /** The screen the app started last, opened. */
    private fun <T : Activity> open(c: Class<T>): ActivityController<T> {
        waitFor { shadowOf(App.application).peekNextStartedActivity() != null }
        val intent = shadowOf(App.application).nextStartedActivity
        // Checks the started screen's class before building it, so a wrong navigation fails here
        // and not at a later view lookup.
        assertEquals(c.name, intent.component!!.className)
        return Robolectric.buildActivity(c, intent).setup()
    }

    /** An item of the room function menu (imMore). */
    private fun menu(room: ActivityChatRoom, item: Int) {
        // The menu is reopened on every call. The latest dialog is the menu that was just shown.
        tap(room.cr.requireView().findViewById(R.id.imMore))
        tap(ShadowDialog.getLatestDialog().findViewById(item))
    }

    /** A bottom sheet's pages, laid out (the pager makes its fragments then). */
    private fun pages(a: Activity) = a.window.decorView.run { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }

    @Test
    fun theRoomFunctionMenuSwitchesCharmTheQueueAndGiftEffects() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        // Each menu item toggles. Charm switched off shows as is_close_charm "1".
        menu(room, R.id.tvRfCharm)
        waitFor { room.roomData.room_main_info.chat_info.is_close_charm == "1" }
        menu(room, R.id.tvRfQueue)
        waitFor { room.cr.maiStatus == 4 }
        assertEquals("0", r.info["is_row_wheat"])
        // The effects switch belongs to the user: it is stored on my account as show_gift_effects.
        menu(room, R.id.tvRfEffects)
        waitFor { me["show_gift_effects"] == "1" }
    }

    @Test
    fun aGuestsMenuHasTheGiftEffectsOnly() {
        // In someone else's room, the management block and the queue switch are hidden.
        val room = enter(server.rooms.create(otherId, "小红的房间").id)
        tap(room.cr.requireView().findViewById(R.id.imMore))
        val items = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, items.findViewById<View>(R.id.llRfManage).visibility)
        assertEquals(View.GONE, items.findViewById<View>(R.id.tvRfQueue).visibility)
    }

    @Test
    fun roomSettingsNameNoticeAndPasswordAreKeptAndAskedOnEntry() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        menu(room, R.id.tvRfSetting)
        val ctl = open(ActivityChatSetting::class.java)
        val set = ctl.get()
        // The settings screen loads the room asynchronously. A filled name field shows the load
        // has arrived.
        waitFor { set.findViewById<EditText>(R.id.et_name).text.toString() == r.name }
        tap(set.findViewById(R.id.ll_room_notice))
        val notice = open(ActivityChatSettNotice::class.java).get()
        notice.findViewById<EditText>(R.id.et_content).setText("欢迎来到新房间")
        tap(notice.findViewById(R.id.bt_submit))
        // Saving the notice finishes that screen. Pausing and resuming settings returns to it the
        // way Android would.
        assertTrue(notice.isFinishing)
        ctl.pause().resume()
        tap(set.findViewById(R.id.ll_ispass)) // redraws the name field from the loaded name
        set.findViewById<EditText>(R.id.et_name).setText("小明的新房间")
        set.findViewById<EditText>(R.id.et_passwr).setText("1234")
        // The title bar's right button saves the settings and finishes the screen.
        tap(set.findViewById(R.id.title_bar_right))
        waitFor { set.isFinishing }
        waitFor { room.roomData.room_main_info.chat_info.room_name == "小明的新房间" }
        assertEquals("欢迎来到新房间", room.roomData.room_main_info.chat_info.announcement)
        // Status 3 means a password is now required. With the right password the join returns 1.
        assertEquals(3, byOther { api.joinchat(room.roomId(), "") }.status)
        assertEquals(1, byOther { api.joinchat(room.roomId(), "1234") }.status)
    }

    @Test
    fun theOwnerNamesAnAdminFromTheRoomAndAHostFoundBySearch() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        byOther { api.joinchat(room.roomId(), "") }
        menu(room, R.id.tvRfSetting)
        val set = open(ActivityChatSetting::class.java).get()
        tap(set.findViewById(R.id.ll_room_manager))
        val admins = open(ActivityManagerlist::class.java).get()
        val online = admins.findViewById<RecyclerView>(R.id.rc_view2)
        // Only the other user is offered for admin, so there is one row.
        waitFor { online.adapter?.itemCount == 1 }
        tap(row(online, 0).findViewById(R.id.bt_handle))
        waitFor { otherId.toInt() in room.roomData.room_main_info.power_user_list.admin_list }
        val named = admins.findViewById<RecyclerView>(R.id.rc_view1)
        // Once named, the user moves from the online list to the admin list.
        waitFor { named.adapter?.itemCount == 1 && online.adapter?.itemCount == 0 }
        // The same button on the admin list removes the admin again, leaving the server's admins
        // empty.
        tap(row(named, 0).findViewById(R.id.bt_handle))
        waitFor { r.admins.isEmpty() }
        tap(set.findViewById(R.id.ll_room_host))
        // The host list's title button opens the user search.
        tap(open(ActivityManagerlist::class.java).get().findViewById(R.id.title_bar_right))
        val search = open(ActivityRoomSearchlist::class.java).get()
        // Setting the text is enough to start the search. No search button is tapped.
        search.findViewById<EditText>(R.id.et_search).setText("小红")
        val found = search.findViewById<RecyclerView>(R.id.rc_view)
        waitFor { found.adapter?.itemCount == 1 }
        tap(row(found, 0).findViewById(R.id.bt_handle))
        waitFor { otherId.toInt() in room.roomData.room_main_info.power_user_list.host_list }
    }

    @Test
    fun aUserOnTheRoomsBlacklistCannotEnterUntilLifted() {
        val room = enter("-1")
        val r = server.rooms.rooms[room.roomId()]!!
        byOther { api.joinchat(room.roomId(), "") }
        menu(room, R.id.tvRfSetting)
        val set = open(ActivityChatSetting::class.java).get()
        tap(set.findViewById(R.id.ll_blacklist))
        tap(open(ActivityBlacklist::class.java).get().findViewById(R.id.title_bar_right))
        val online = open(ActivityOlinelist::class.java).get().findViewById<RecyclerView>(R.id.rc_view)
        // Both of us are online, and row 1 is the other user.
        waitFor { online.adapter?.itemCount == 2 }
        tap(row(online, 1).findViewById(R.id.bt_handle))
        // Blacklisting also kicks: the user leaves the online list, which drops to one row.
        waitFor { otherId in r.kicked && online.adapter?.itemCount == 1 }
        assertFalse(otherId in r.online)
        assertEquals(0, byOther { api.joinchat(room.roomId(), "") }.status)
        tap(set.findViewById(R.id.ll_blacklist))
        val black = open(ActivityBlacklist::class.java).get().findViewById<RecyclerView>(R.id.rc_view)
        waitFor { black.adapter?.itemCount == 1 }
        // Lifting the ban empties kicked, and the join then succeeds with status 1.
        tap(row(black, 0).findViewById(R.id.bt_handle))
        waitFor { r.kicked.isEmpty() }
        assertEquals(1, byOther { api.joinchat(room.roomId(), "") }.status)
    }

    @Test
    fun theWallpaperChosenBecomesTheRoomsBackground() {
        val room = enter("-1")
        menu(room, R.id.tvRfBack)
        val walls = open(ActivityChatRoomBack::class.java).get().findViewById<RecyclerView>(R.id.room_bg_rv)
        // Four wallpapers are offered. Position 2 is expected to save an image path ending in
        // wallpaper_3.
        waitFor { walls.adapter?.itemCount == 4 }
        row(walls, 2).performClick()
        waitFor { room.roomData.room_main_info.chat_info.back_image?.endsWith("/upload/wallpaper_3.png") == true }
    }

    @Test
    fun theRoomsIncomeTheSeatsTotalAndMyGiftSheet() {
        val room = enter("-1")
        // A gift with id "4" worth 520 goes from the other user to me.
        server.rooms.rooms[room.roomId()]!!.gifts.add(RoomGift(otherId, myId, 520, gift = "4"))
        menu(room, R.id.tvRfSetting)
        tap(open(ActivityChatSetting::class.java).get().findViewById(R.id.ll_grand_total_amount))
        val seats = open(ActivityAddUpIncome::class.java).get().findViewById<RecyclerView>(R.id.rc_view)
        waitFor { seats.adapter?.itemCount == 1 }
        // The seats' total shows the 520 as charm.
        assertEquals("520", row(seats, 0).findViewById<TextView>(R.id.tv_charm).text.toString())
        menu(room, R.id.tvRfIncome)
        val sheet = open(IncomeDialogActivity::class.java).get()
        // The sheet is laid out first, because until then its income page fragment does not exist.
        pages(sheet)
        val income = sheet.supportFragmentManager.fragments.single { it is FragmentIncome }.requireView().findViewById<RecyclerView>(R.id.mRv)
        waitFor { income.adapter?.itemCount == 1 }
        assertEquals("小红", row(income, 0).findViewById<TextView>(R.id.tv_name).text.toString())
        // My income sheet shows the sender and the amount with a plus sign.
        assertEquals("+520", row(income, 0).findViewById<TextView>(R.id.tv_mn_num).text.toString())
    }

    @Test
    fun myConversationsWithoutLeavingTheRoom() {
        val room = enter("-1")
        // The other user sends the message, addressed by my public number.
        byOther { api.sendMessage(me["perfect_number"].toString(), "在吗") }
        tap(room.cr.requireView().findViewById(R.id.flMsg))
        val sheet = open(MessageDialogActivity::class.java).get()
        pages(sheet)
        val chats = sheet.supportFragmentManager.fragments.single { it is ChildMessageFragment }.requireView()
            .findViewById<RecyclerView>(R.id.message_rv)
        // One conversation, the other user's, with the message as its preview.
        waitFor { chats.adapter?.itemCount == 1 }
        assertEquals("小红", row(chats, 0).findViewById<TextView>(R.id.user_name_tv).text.toString())
        assertEquals("在吗", row(chats, 0).findViewById<TextView>(R.id.content_tv).text.toString())
    }
}
