/*
 * Tests the gift panels of a chat room and of a private chat end to end under Robolectric.
 * LoggedIn supplies a signed-in user and a local server. start repeats the app's setup after info
 * (MQTT, voice, RTM) and waits for the MQTT connection, and stop tears those down again. room
 * builds a server room with guests on seats, enters it through InputCR and opens the panel. pick,
 * cell, gift and send then choose receivers and a gift and press send. The tests wait on server
 * balances, received gifts, bonds and seat charm.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.tap
import com.beltalia.momo.LoggedIn.Companion.toast
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.ActivityChatRoom
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.login.LoginTools
import com.beltalia.momo.module.msg.im.ui.ChatActivity
import com.beltalia.momo.module.my.view.ActivityBayCoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.bag
import server.bonds
import server.newAccount
import server.received
import java.time.Duration

/** Gifts (jobs 28-31): the gift panel in a room and in a private chat against the local server and its MQTT broker. */
@RunWith(RobolectricTestRunner::class)
class GiftTest {
    private lateinit var app: LoggedIn
    private var roomScreen: ActivityController<ActivityChatRoom>? = null
    /**
     * The logged-in account's map on the server; tests read balances from it and write to it
     * directly.
     */
    private val me get() = app.user
    private fun id(u: Map<String, Any?>) = u["user_id"].toString()
    /**
     * A new server account given only a nickname.
     */
    private fun guest(name: String) = app.server.newAccount("nickname" to name)

    @Before
    fun start() {
        app = LoggedIn()
        me["diamond_money"] = "1000"
        app.save()
        SP.saveUser("user_id", id(me))
        SP.savePublic("isFirstChatRoomGuide", "1")
        SP.savePublic("gift_guide", "1")
        shadowOf(App.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // as MainActivity does after info: MQTT, voice and RTM, so the room's topic is heard from the start
        val info = NetWorkManager.getApi().info().blockingFirst().result
        LoginTools.addSys(info)
        App.application.MQTTconnect()
        App.application.initAgora(info.account_list.agora.appid)
        App.application.initRtm(info.account_list.agora.appid, info.account_list.agora.agora_rtm_token)
        // until polls until the broker connection reports success, so messages published on the
        // room topic later are not missed.
        until { App.application.mqttRecvDemo?.isConnectSucess == true }
    }

    @After
    fun stop() {
        // The room screen goes first; the MQTT, float view, voice and RTM clients live on the
        // application and are closed or nulled so they do not leak into the next test.
        roomScreen?.destroy()
        App.application.MQTTclose()
        App.application.closeFloatView()
        App.agoraVoice = null
        App.agoraRtm = null
        app.stop()
    }

    /** My room with [guests] on seats 1.., entered as the lists enter it, with the gift panel open. */
    private fun room(vararg guests: Map<String, Any?>): ActivityChatRoom {
        val r = app.server.rooms.create(id(me), "我的房间")
        // Guest i goes into the online list and onto seat i + 1, so seat numbering for guests
        // starts at 1.
        guests.forEachIndexed { i, g -> r.online.add(id(g)); r.seats[i + 1].user = id(g) }
        // InputCR starts the room activity from the application context; that started intent is
        // then built into a controller, so the screen gets the extras the app itself set.
        InputCR.input(App.application, r.id, "", Way(), null)
        until { shadowOf(App.application).peekNextStartedActivity() != null }
        roomScreen = Robolectric.buildActivity(ActivityChatRoom::class.java, shadowOf(App.application).nextStartedActivity).setup()
        val a = roomScreen!!.get()
        // The fragment's view must exist before imGift can be found in it.
        until { a.fragmentCR.view != null }
        tap(a.fragmentCR.requireView().findViewById(R.id.imGift))
        until { a.findViewById<View>(R.id.rlgiftall).visibility == View.VISIBLE }
        return a
    }

    /** Taps the receiver at [i] of the panel's list (0 is the whole mic). */
    private fun ActivityChatRoom.pick(i: Int) {
        val rv = findViewById<RecyclerView>(R.id.mRVGift)
        // Until it is measured and laid out, the RecyclerView has no child views, so getChildAt
        // would find nothing to tap.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 200)
        tap(rv.getChildAt(i).findViewById(R.id.cbSelect))
    }

    /** The gift [name] in the panel's shown page, once it shows. */
    private fun ActivityChatRoom.cell(name: String): View {
        // Depth-first search for a cell whose parent is a shown GridView and whose proName text
        // equals name; the isShown check skips panel pages that exist but are off screen.
        fun find(v: View): View? = if (v.parent is GridView && (v.parent as View).isShown && v.findViewById<TextView>(R.id.proName)?.text == name) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var cell: View? = null
        // Repeats the search until a cell appears, since the panel may not be filled yet.
        until { cell = find(findViewById(R.id.rlgift)); cell != null }
        return cell!!
    }

    private fun ActivityChatRoom.gift(name: String) = tap(cell(name))

    private fun send(a: ActivityChatRoom) {
        tap(a.findViewById(R.id.rlSend))
        // Runs the work the click posted to the main looper before the caller checks any result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aGiftToTwoSeatUsersCostsCoinsRaisesTheirCharmAndShows() {
        val (g1, g2) = guest("小红") to guest("小兰")
        val a = room(g1, g2)
        a.pick(1); a.pick(2)
        a.gift("棒棒糖")
        send(a)
        // the animation plays at once; the server hears of it when 2.5 s pass without another tap of the same gift
        until { a.chatRoomModle.svgaPlayer != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // 1000 − 980 = 20 for two receivers, 10 each, the same 10 of charm each seat shows below.
        until { me["diamond_money"] == "980" }
        // then the public screen shows it
        until { App.agoraRtm.messageBeanList.any { it.type == 2 && it.gift.name == "棒棒糖" } }
        // For the second guest the sent gift is counted under key "2", once.
        assertEquals(1, received(g2)["2"])
        until { a.roomData.room_main_info.wait_list[1].wait_charm == "10" && a.roomData.room_main_info.wait_list[2].wait_charm == "10" }
    }

    @Test
    fun tooFewCoinsLeadToBuyingCoinsAndARichUnverifiedAccountMustVerify() {
        // 5 coins cannot pay for the gift, so sending opens a dialog whose tvBt1 leads to
        // ActivityBayCoin.
        me["diamond_money"] = "5"
        val a = room(guest("小红"))
        a.pick(1)
        a.gift("棒棒糖")
        send(a)
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvBt1) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvBt1).performClick()
        assertEquals(ActivityBayCoin::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // With 20000 coins but no verification, sending brings another dialog and the balance
        // stays untouched.
        me["diamond_money"] = "20000"
        val before = ShadowDialog.getLatestDialog()
        send(a)
        // Compared by identity, so only a newly shown dialog ends the wait.
        until { ShadowDialog.getLatestDialog() !== before }
        assertEquals("20000", me["diamond_money"])
    }

    @Test
    fun aFreeGiftComesEveryThreeMinutesUpToThree() {
        val g = guest("小红")
        val a = room(g)
        // The free-gift count starts at 0, is 1 after 3 min and is 3 after 12 min in all, though
        // four 3-minute intervals have passed: it stops at 3.
        assertEquals(0, App.application.giftTime.mun)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertEquals(1, App.application.giftTime.mun)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertEquals(3, App.application.giftTime.mun)
        a.pick(1)
        a.gift("小心心")
        send(a)
        // A count below 3 shows the free gift was taken from the stock.
        until { App.application.giftTime.mun < 3 }
        // The server is told only after the same 2.5 s quiet period as a paid gift, hence 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        until { received(g)["7"] == 1 }
        assertEquals("1000", me["diamond_money"])
    }

    @Test
    fun boxGiftsFromTheBackpackGoToOneChosenSeatUser() {
        // The backpack holds 2 of gift "3" and 1 of gift "5"; sending all of them must leave
        // received equal to exactly this map and the bag empty.
        bag(me).putAll(mapOf("3" to 2, "5" to 1))
        val g = guest("小红")
        val a = room(g)
        tap(a.findViewById(R.id.tvItemBack))
        // Waits until 城堡 shows on that tab before multi-select is turned on.
        a.cell("城堡")
        tap(a.findViewById(R.id.imMoreSelect))
        a.gift("告白气球"); a.gift("城堡")
        val rv = a.findViewById<RecyclerView>(R.id.mRVGift)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 200)
        tap(rv.getChildAt(0))
        tap(a.findViewById(R.id.imMoreSend))
        until { received(g) == mapOf("3" to 2, "5" to 1) }
        assertTrue(bag(me).isEmpty())
        // The single guest sits on seat 1, so all the charm from the backpack gifts lands on that
        // seat.
        until { a.roomData.room_main_info.wait_list[1].wait_charm == "1418" }
    }

    @Test
    fun aBosomFriendGemGoesToOneOnlyAndIsAnsweredOverMqtt() {
        val (g1, g2) = guest("小红") to guest("小兰")
        val a = room(g1, g2)
        a.pick(1); a.pick(2)
        tap(a.findViewById(R.id.tvItemNaming))
        a.gift("挚友之戒")
        send(a)
        // Two receivers were picked, so the panel refuses the 挚友之戒 with this toast.
        assertEquals("挚友礼物不能同时送给多个人", toast())
        // g2 asks me: the request reaches my room over MQTT, and I accept; g2 pays then
        g2["diamond_money"] = "2000"
        // The token is switched to g2 for one raw Api call and then back, so the dialog that
        // follows is handled in my session.
        SP.saveUser("token", g2["token"].toString())
        NetWorkManager.getApi().sendGem(id(me), "8", "0").blockingFirst()
        SP.saveUser("token", me["token"].toString())
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvContext1) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvTrue).performClick()
        until { bonds(me).any { it["user_id"] == id(g2) } }
        assertEquals("686", g2["diamond_money"])
    }

    @Test
    fun aGiftInAPrivateChat() {
        val friend = guest("小红")
        // The friend's id is passed as both the user id and the perfect number.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent()
            .putExtra(ChatActivity.USER_ID, id(friend)).putExtra(ChatActivity.PERFECT_NUMBER, id(friend))).setup().get()
        tap(chat.findViewById(R.id.btn_gift_tv))
        until { chat.findViewById<View>(R.id.gift_layout_rl).visibility == View.VISIBLE }
        // Send is tapped with no gift chosen, so the panel's preselected one goes.
        tap(chat.findViewById(R.id.rlSend))
        until { received(friend)["1"] == 1 }
        // 1000 − 999 shows that gift cost one coin.
        assertEquals("999", me["diamond_money"])
    }
}
