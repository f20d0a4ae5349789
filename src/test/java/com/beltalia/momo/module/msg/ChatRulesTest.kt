/*
 * Checks chat rules at the presenter and adapter level without an HTTP server. TIMManager's
 * instance acts as this user and a newClient acts as the peer, both in one process, and
 * ShadowLooper.idleMainLooper delivers their callbacks. ChatPresenter is given a dynamic proxy of
 * ChatView that records each call's method name and first argument, so the tests assert on what
 * the presenter told the screen. After each test both clients log out and the looper is idled, so
 * the logout work completes before the next test.
 */
package com.beltalia.momo.module.msg

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.beltalia.momo.R
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.entity.CustomMessage
import com.beltalia.momo.entity.TextMessage
import com.beltalia.momo.module.msg.im.manage.ChatPresenter
import com.beltalia.momo.module.msg.im.manage.MessageFactory
import com.beltalia.momo.module.msg.im.ui.ChatAdapter
import com.beltalia.tim.ChatStateInfo
import com.beltalia.tim.manage.ChatView
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    private val me = TIMManager.getInstance()
    private val peer = TIMManager.newClient()

    @After
    fun logout() {
        me.logout(null)
        peer.logout(null)
        ShadowLooper.idleMainLooper()
    }

    /** The chat screen as ChatPresenter sees it: each call is recorded. */
    private fun view(calls: MutableList<Pair<String, Any?>>) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ChatView::class.java)) { _, m, a ->
        calls.add(m.name to a?.firstOrNull()); null
    } as ChatView

    @Test
    fun receivedMessagesShowUnreadUntilReadAndTheSenderSeesTheReceipt() {
        me.login("rules_me", "sig", null)
        peer.login("rules_peer", "sig", null)
        val calls = ArrayList<Pair<String, Any?>>()
        // start is called before the peer sends, so the presenter is already listening when the
        // messages arrive.
        val presenter = ChatPresenter(view(calls), "rules_peer", TIMConversationType.C2C)
        presenter.start()
        val sent = TextMessage("你好").message
        peer.getConversation(TIMConversationType.C2C, "rules_me").sendMessage(sent, null)
        // typing notices are neither shown nor kept
        peer.getConversation(TIMConversationType.C2C, "rules_me").sendOnlineMessage(CustomMessage(CustomMessage.Type.TYPING).message, null)
        ShadowLooper.idleMainLooper()
        // Only showMessage calls whose first argument is a single TIMMessage are counted; calls
        // carrying anything else are dropped.
        val shown = calls.filter { it.first == "showMessage" && it.second is TIMMessage }.map { MessageFactory.getMessage(it.second as TIMMessage) }
        assertEquals(listOf("你好"), shown.map { it.summary })
        val conv = me.getConversation(TIMConversationType.C2C, "rules_peer")
        // The last message must still be the text rather than the typing notice, and only that one
        // message counts as unread.
        assertEquals(sent.msgUniqueId, conv.lastMsg.msgUniqueId)
        assertEquals(1L, conv.unreadMessageNum)
        // After readMessages the unread count must drop to 0, and the sender's copy must report
        // the receipt through isPeerReaded.
        presenter.readMessages()
        ShadowLooper.idleMainLooper()
        assertEquals(0L, conv.unreadMessageNum)
        assertTrue(sent.isPeerReaded)
        presenter.stop()
    }

    @Test
    fun rowsShowTextInviteAndRevokeOnTheirSide() {
        me.login("rows_me", "sig", null)
        peer.login("rows_peer", "sig", null)
        // A text that starts with [ltschatroom] followed by JSON is expected to render as a room
        // invite, and its row shows roomNum 1007.
        val invite = TextMessage("[ltschatroom]{\"room_id\":\"7\",\"roomNum\":\"1007\",\"room_name\":\"夜聊\"}").message
        val text = TextMessage("晚上好").message
        for (m in listOf(invite, text)) peer.getConversation(TIMConversationType.C2C, "rows_me").sendMessage(m, null)
        val mine = TextMessage("撤回我").message
        me.getConversation(TIMConversationType.C2C, "rows_peer").sendMessage(mine, null)
        // The message is sent and then revoked on my side, so history holds a revoked message of
        // mine.
        me.getConversation(TIMConversationType.C2C, "rows_peer").revokeMessage(mine, null)
        ShadowLooper.idleMainLooper()
        val calls = ArrayList<Pair<String, Any?>>()
        // getMessage(null, false) loads the history; the proxy must record exactly one call, whose
        // argument is the message list.
        ChatPresenter(view(calls), "rows_peer", TIMConversationType.C2C).getMessage(null, false)
        ShadowLooper.idleMainLooper()
        // The list is reversed so that rows run invite, text, revoked, matching row indexes 0, 1
        // and 2 below.
        @Suppress("UNCHECKED_CAST")
        val rows = (calls.single().second as List<TIMMessage>).reversed().map { MessageFactory.getMessage(it) }
        val info = ChatStateInfo.infoData().apply { nickname = "对方"; myname = "我" }
        val adapter = ChatAdapter(App.application, R.layout.item_chat_message, rows, info)
        // Each row is inflated with no view to reuse, so the three views stay independent.
        val views = (0 until adapter.count).map { adapter.getView(it, null, FrameLayout(App.application)) }
        fun v(row: Int, id: Int) = views[row].findViewById<View>(id)
        assertEquals(View.VISIBLE, v(0, R.id.rlGangUp_L).visibility)
        assertEquals("房间id：1007", (v(0, R.id.tvGangupId_L) as TextView).text.toString())
        assertEquals(View.VISIBLE, v(1, R.id.leftMessage).visibility)
        assertEquals("晚上好", ((v(1, R.id.leftMessage) as ViewGroup).getChildAt(0) as TextView).text.toString())
        assertEquals(View.GONE, v(2, R.id.rightPanel).visibility)
        assertEquals("我撤回了一条消息", (v(2, R.id.systemMessage) as TextView).text.toString())
    }
}
