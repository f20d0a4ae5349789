/*
 * Drives a room's rules on an in-process LocalServer through the app's own Api and a plain Paho
 * MQTT client. Each test starts a fresh server with two accounts, saves its base URL as api_url
 * and re-inits NetWorkManager. It then calls the Api as one user or the other through by, which
 * swaps the stored token before each blocking call. Room changes are watched by subscribing to the
 * room's topic on the server's broker. The broker accepts a client whose password is a MAC
 * signature over its client id.
 */
package com.beltalia.momo.module.chatroom

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.tools.mqtt.MacSignature
import com.beltalia.momo.common.tools.mqtt.MqttData
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttSecurityException
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The room's rules on the server, through the app's Api: rights, and each change published on the room's topic. */
@RunWith(RobolectricTestRunner::class)
class RoomServerTest {
    private lateinit var server: LocalServer
    /**
     * A getter, so each use fetches the Api again and sees the init done in start.
     */
    private val api get() = NetWorkManager.getApi()

    @Before
    fun start() {
        server = LocalServer.start()
        // Tokens are "tok" plus the id, so by("201") acts as the 房主 account and by("202") as the
        // 游客 account.
        for ((id, name) in listOf("201" to "房主", "202" to "游客")) {
            server.users["tok$id"] = mutableMapOf("user_id" to id, "perfect_number" to id, "nickname" to name, "token" to "tok$id")
        }
        SP.savePublic("api_url", server.baseUrl)
        // Init runs after api_url is saved, so the Api it builds can point at this server.
        NetWorkManager.getInstance().init()
    }

    @After
    fun stop() = server.stop()

    /**
     * Runs one call as the given user: the token in SP is replaced, then blockingFirst waits for
     * the first answer. Calls therefore run one after another, and the token stays set after the
     * call returns.
     */
    private fun <T> by(user: String, call: () -> Observable<HttpResult<T>>): HttpResult<T> {
        SP.saveUser("token", "tok$user")
        return call().blockingFirst()
    }

    /**
     * Connects a new in-memory client to the local broker; the user name is fixed, so callers
     * differ only in client id and password.
     */
    private fun mqtt(clientId: String, password: String) = MqttClient("tcp://127.0.0.1:${server.mqttPort}", clientId, MemoryPersistence()).apply {
        connect(MqttConnectOptions().apply { userName = "Signature|local|local"; this.password = password.toCharArray() })
    }

    @Test
    fun aGuestMayNotLockASeatTheOwnersLockReachesTheRoomTopic() {
        // As the owner, joining with -1 returns the room used below; its id comes from chat_info.
        val room = by("201") { api.joinchat("-1", "") }.result
        val roomId = room.room_main_info.chat_info.room_id
        by("202") { api.joinchat(roomId, "") }
        val got = LinkedBlockingQueue<String>()
        // Subscribed before any lock, the queue receives each payload published on room_topic as a
        // string; the signature is made over the same client id that connects.
        mqtt("GID_local@@@t1", MacSignature.macSignature("GID_local@@@t1", "local")).subscribe(room.room_topic) { _, m -> got.add(String(m.payload)) }

        // Guest and owner send the same lockwheat arguments, so only the caller differs between
        // refusal and success.
        val refused = by("202") { api.lockwheat(roomId, "0", "3") }
        assertEquals(0, refused.status)
        assertEquals("暂无权限", refused.text)
        assertEquals(1, by("201") { api.lockwheat(roomId, "0", "3") }.status)
        // Waits up to 5 s for the first message published after the owner's lock.
        val change = Gson().fromJson(got.poll(5, TimeUnit.SECONDS), MqttData::class.java)
        assertEquals("chat_room", change.type_cat)
        assertEquals("2", change.data.type)
        assertEquals(3, change.data.wait_list[3].status)
    }

    @Test
    fun theBrokerRefusesAWrongSignature() {
        // The signature is made for client id t1 but the connection uses t2, so the broker refuses
        // it with a security exception.
        assertThrows(MqttSecurityException::class.java) { mqtt("GID_local@@@t2", MacSignature.macSignature("GID_local@@@t1", "local")) }
    }

    @Test
    fun aHostManagesButNamesNoAdminsAndALockedRoomNeedsAPassword() {
        val roomId = by("201") { api.joinchat("-1", "") }.result.room_main_info.chat_info.room_id
        by("202") { api.joinchat(roomId, "") }
        assertEquals("暂无权限", by("202") { api.getRoomSet(roomId) }.text)
        // Once the owner makes 202 host, the getRoomSet refused just before succeeds, while
        // setManager stays refused for 202.
        assertEquals(1, by("201") { api.setHost(roomId, "202", "0") }.status)
        assertEquals(1, by("202") { api.getRoomSet(roomId) }.status)
        assertEquals("暂无权限", by("202") { api.setManager(roomId, "202", "0") }.text)
        // Asking for a locked room with an empty password field is refused with 请输入密码.
        assertEquals("请输入密码", by("201") { api.setRoomSet(roomId, "房主的房间", "", "", "1", "", "0", "1") }.text)
    }
}
