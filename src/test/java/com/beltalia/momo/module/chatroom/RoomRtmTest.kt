/*
 * Checks that a public-screen message crosses a room's RTM channel between two clients in one
 * process. The first client is built through the application as user 201, and the second is
 * constructed directly as user 202. Both join the same channel. The second client sends a
 * Gson-serialised, encrypted message, and the main looper is drained so delivery runs. The test
 * then checks the receiver's message list, the EventBus codes posted and that the sender holds no
 * copy of its own message.
 */
package com.beltalia.momo.module.chatroom

import android.os.Looper
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.http.SecurityUtil
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.module.chatroom.agorartm.AgoraRtm
import com.beltalia.momo.module.chatroom.agorartm.RtmMsg
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Public-screen messages go through the Agora RTM channel of the room, encrypted with the channel name. */
@RunWith(RobolectricTestRunner::class)
class RoomRtmTest {
    /**
     * Codes of every EventBase posted while this test is registered, filled by on.
     */
    private val events = ArrayList<Int>()

    @Subscribe
    fun on(e: EventBase<Any>) {
        events.add(e.code)
    }

    @After
    fun clear() {
        // Unregistering and clearing the shared App.agoraRtm keep one test's subscriber and client
        // from carrying into the next.
        EventBus.getDefault().unregister(this)
        App.agoraRtm = null
    }

    @Test
    fun aMessageSentInTheRoomChannelReachesTheOtherMember() {
        // The user id in SP is set before each client is created: 201 for the application's
        // client, 202 for the other.
        SP.saveUser("user_id", "201")
        App.application.initRtm("local", "")
        val mine = App.agoraRtm
        SP.saveUser("user_id", "202")
        val other = AgoraRtm(App.application, "local", "")
        mine.createJoinRoom("room_1001")
        other.createJoinRoom("room_1001")
        // Registered only after both joins, so the recorded codes come from the message, not from
        // joining.
        EventBus.getDefault().register(this)

        val msg = RtmMsg().apply { type = 1; text = "大家好" }
        // The key is the channel name, the same name both clients joined.
        other.sendChannelMessage(SecurityUtil.java_openssl_encrypt(Gson().toJson(msg), "room_1001"))
        // Work queued on Robolectric's main looper runs only when idled, so the receive path has
        // run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("大家好", mine.messageBeanList.last().text)
        assertTrue(1048594 in events)
        assertTrue(other.messageBeanList.isEmpty())
    }
}
