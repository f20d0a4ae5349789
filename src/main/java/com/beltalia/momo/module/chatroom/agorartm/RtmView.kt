/*
 * Drives the chat area of a room: it shows the shared message list in two RecyclerViews and builds
 * and sends outgoing chat messages. Both views get one RtmAdapter over
 * App.agoraRtm.messageBeanList, so anything appended to that list shows in both once the adapter
 * is notified. Each send method gets a message from createUser, sets a numeric type and its
 * fields, then passes it to sendMsg. sendMsg stamps the time, may append the message locally and
 * scroll, and for most types encrypts it and sends it to the channel. sendWelcome() starts a 40 s
 * polling timer and, for a room not yet joined, posts the entry messages after one second.
 */
package com.beltalia.momo.module.chatroom.agorartm

import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.http.SecurityUtil
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.module.chatroom.ActivityChatRoom
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.RoomChatConfig
import java.util.Random

class RtmView(val activity: ActivityChatRoom, val fragment: FragmentCR, private val msgRv: RecyclerView, private val msgRv1: RecyclerView) {

    /**
     * checkTime runs on every call, whatever is_join is; the entry messages and
     * RoomChatConfig.timer start only when is_join is 0, one second later, on the looper of the
     * calling thread.
     */
    fun sendWelcome() {
        checkTime()
        if (activity.roomData.is_join == 0) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    initChatting(activity.roomData)
                    RoomChatConfig.timer.start()
                }
            }, 1000)
        }
    }

    fun refresh() {
        msgRv.adapter?.notifyDataSetChanged()
        msgRv1.adapter?.notifyDataSetChanged()
    }

    /**
     * Notifies an insert at the last index only, so it assumes exactly one message was appended
     * since the last notify; it then decides per view whether to follow the new message.
     */
    fun refreshRv() {
        try {
            msgRv.adapter?.notifyItemInserted(App.agoraRtm.messageBeanList.size - 1)
            msgRv1.adapter?.notifyItemInserted(App.agoraRtm.messageBeanList.size - 1)
            setMsgPositionStatus()
        }catch (e: Exception){
        }
    }


    /**
     * Both views get the same adapter instance, so they always show the same messages in the same
     * order.
     */
    init {
        msgRv.layoutManager = LinearLayoutManager(activity)
        msgRv1.layoutManager = LinearLayoutManager(activity)

        val adapter = RtmAdapter(fragment, activity, App.agoraRtm.messageBeanList) {

        }
        msgRv.adapter = adapter
        msgRv1.adapter = adapter
    }

    /**
     * A view that was already at the bottom scrolls to the newest message and hides its matching
     * ImageView (imHaveMsg or imHaveMsg1). A view scrolled up keeps its position and shows that
     * ImageView instead.
     */
    private fun setMsgPositionStatus() {
        if (isSlideToBottom(msgRv)) {
            msgRv.scrollToPosition(App.agoraRtm.messageBeanList.size - 1)
            val imageView = activity.findViewById<ImageView>(R.id.imHaveMsg)
            imageView.visibility = View.GONE
        } else {
            val imageView = activity.findViewById<ImageView>(R.id.imHaveMsg)
            imageView.visibility = View.VISIBLE
        }

        if (isSlideToBottom(msgRv1)) {
            msgRv1.scrollToPosition(App.agoraRtm.messageBeanList.size - 1)
            val imageView = activity.findViewById<ImageView>(R.id.imHaveMsg1)
            imageView.visibility = View.GONE
        } else {
            val imageView = activity.findViewById<ImageView>(R.id.imHaveMsg1)
            imageView.visibility = View.VISIBLE
        }
    }

    /**
     * Bottom means extent plus offset reaches the range. For example, with range 2000 and extent
     * 800, offset 1200 gives 2000 >= 2000, so true, while offset 1100 gives 1900, so false.
     */
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        return if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
            >= recyclerView.computeVerticalScrollRange()
        ) true else false
    }


    /**
     * Holds the current timer so the next checkTime call can cancel it before starting a new one.
     */
    private var checkTimer: CountDownTimer? = null

    private fun checkTime() {
        // The timer ticks every 500 ms for 40 s, about 80 ticks. Each flag fires once because
        // sendInvite and sendFl clear it. Every sendWelcome call replaces the previous timer.
        checkTimer?.cancel()
        checkTimer = object : CountDownTimer(40000, 500) {
            override fun onFinish() {
                this.cancel()
            }

            // Stops polling once the activity is finishing, so no prompt is sent into a closing
            // room.
            override fun onTick(sin: Long) {
                if (activity.isFinishing) {
                    this.cancel()
                    return
                }
                if (RoomChatConfig.IS_10) {
                    sendInvite("")
                }
                if (RoomChatConfig.IS_30 && activity.roomData.is_collect==0) {
                    sendFl("")
                }
            }
        }.start()
    }

    /**
     * Messages are appended in this order: official notice, room notice, entry way, welcome. Blank
     * notices are skipped. Way type "1" passes way.cancel as the entry name; any other non-empty
     * type passes an empty name.
     */
    private fun initChatting(data: RoomData) {
        if (data.office_notice != null && data.office_notice != "") {
            sendOffcicial(data.office_notice)
        }
        if (data.room_main_info.chat_info.notice != null && data.room_main_info.chat_info.notice != "") {
            sendWelcomeSet(data.room_main_info.chat_info.notice)
        }
        if (activity.way.type != "") {
            if (activity.way.type == "1") {
                sendEnterWay("${activity.way.cancel}", "${activity.way.name}", "${activity.way.userId}")
            } else {
                sendEnterWay("", "${activity.way.name}", "${activity.way.userId}")
            }
        }
        sendWelcome("")
    }

    /**
     * Scrolls both views to the newest message only when the list holds more than one message.
     */
    fun setFastMsg() {
        if (App.agoraRtm != null && App.agoraRtm.messageBeanList != null) {
            if (App.agoraRtm.messageBeanList.size > 1) {
                msgRv.scrollToPosition(App.agoraRtm.messageBeanList.size - 1)
                msgRv1.scrollToPosition(App.agoraRtm.messageBeanList.size - 1)
            }
        }
    }


    /**
     * Every sub-object is filled with a fresh instance so callers can set gift, give_user,
     * enterWay or face fields directly. The user and bubble image come from the stored user
     * object.
     */
    fun createUser(): RtmMsg {
        val msg = RtmMsg()
        val me = SP.getUserObj()
        val gift = RtmMsg.GiftBean()
        val giveUser = RtmMsg.GiveUser()
        val bean = RtmMsg.EnterWayBean()
        val facebean = RtmMsg.FaceBean()

        msg.user = me
        msg.gift = gift
        msg.give_user = giveUser
        msg.enterWay = bean
        msg.face = facebean
        msg.user.bubble_room_image = me?.my_bubble?.bubble_room_image
        return msg
    }

    /**
     * The timestamp adds App.application.timeDifference to local time. The cap removes the oldest
     * entry only when size exceeds 5000 before adding, so the list peaks at 5001: at 5000 it grows
     * to 5001, and at 5001 it drops to 5000, then grows back to 5001.
     */
    fun sendMsg(msg: RtmMsg) {

        msg.timestamp = System.currentTimeMillis() + App.application.timeDifference

        val showMsg = XingLinTools.checkSendIsShowMsg(msg)

        if (showMsg) {
            if (App.agoraRtm.messageBeanList.size > 5000) {
                App.agoraRtm.messageBeanList.removeAt(0)
            }
            App.agoraRtm.messageBeanList.add(msg)
            refresh()
            this.setFastMsg()
        }

        // these types are not sent to the channel
        if (msg.type != 5 && msg.type != 6 && msg.type !=7 && msg.type !=14 && msg.type !=15) {
            // The message is sent as Gson JSON, encrypted with the room's Agora channel name as
            // the second argument.
            try {
                val json = activity.gson.toJson(msg)
                val encryptMsg = SecurityUtil.java_openssl_encrypt(json, activity.roomData.agora_info.agora_channel)
                App.agoraRtm.sendChannelMessage(encryptMsg)
            } catch (e: Exception) {
            }
        }
    }

    fun sendOffcicial(str: String) {
        val msg = createUser()
        msg.type = 6
        msg.text = str
        this.sendMsg(msg)
    }

    fun sendWelcomeSet(str: String) {
        val msg = createUser()
        msg.type = 5
        msg.text = str
        this.sendMsg(msg)
    }

    /**
     * IS_10 is cleared only after sendMsg returns without throwing; if it throws, the flag stays
     * set and the next timer tick tries again.
     */
    fun sendInvite(str: String) {
        try {
            val msg = createUser()
            msg.type = 15
            msg.text = str
            this.sendMsg(msg)
            RoomChatConfig.IS_10 = false
        } catch (e: Exception) {
        }
    }

    /**
     * Same pattern as sendInvite: IS_30 is cleared only on success, and the timer sends this only
     * while is_collect is 0.
     */
    fun sendFl(str: String) {
        try {
            val msg = createUser()
            msg.type = 14
            msg.text = str
            this.sendMsg(msg)
            RoomChatConfig.IS_30 = false
        } catch (e: Exception) {
        }
    }

    /**
     * After sending, the last list entry goes to the fragment's animation listener. That entry is
     * this welcome only if sendMsg appended it, which depends on XingLinTools.checkSendIsShowMsg.
     */
    fun sendWelcome(str: String) {
        val msg = createUser()
        msg.driver = activity.roomData.driver_info
        msg.type = 3
        msg.text = str
        this.sendMsg(msg)
        try {
            if(fragment != null && fragment.mAnimationListerer != null) {
                fragment.mAnimationListerer!!.onMsg(App.agoraRtm.messageBeanList.get(App.agoraRtm.messageBeanList.size - 1))
            }
        }catch(e: Exception){
        }

    }

    fun sendMsgText(str: String) {
        val msg = createUser()
        msg.type = 1
        msg.text = str
        this.sendMsg(msg)
    }

    /**
     * A type of "0" selects the first fixed text and any other value selects the second; the
     * affected user's name goes in give_user.
     */
    fun sendBankChat(str: String, userName: String, type: String) {
        val msg = createUser()
        msg.type = 9
        msg.give_user.nickname = userName

        if (type == "0") {
            msg.text = "禁言了"
        } else {
            msg.text = "取消禁言"
        }
        this.sendMsg(msg)
    }

    fun sendRemoveRoom(str: String, userName: String) {
        val msg = createUser()
        msg.type = 11
        msg.give_user.nickname = userName
        msg.text = str
        this.sendMsg(msg)
    }

    fun sendBoss() {
        val msg = createUser()
        msg.type = 10
        this.sendMsg(msg)
    }

    /**
     * Type 7 is excluded from channel sending, so this barrage is local only. Here the sender
     * nickname is replaced by name.
     */
    fun sendBarrage(name: String, str: String, giftName: String, num: String, money: String) {
        val msg = createUser()
        msg.type = 7
        msg.user.nickname = name
        msg.gift.name = giftName
        msg.gift.num = num
        msg.gift.money = money
        msg.text = str
        this.sendMsg(msg)
    }

    fun sendGift(str: String, giveName: String, giftName: String, num: String) {

        val msg = createUser()
        msg.type = 2
        msg.gift.name = giftName
        msg.gift.num = num
        msg.give_user.nickname = giveName
        msg.text = str
        this.sendMsg(msg)
    }

    /**
     * nextInt(8) yields 0 to 7, so the text is a digit from 1 to 8. The second argument is stored
     * as give_user.user_id.
     */
    fun sendFlYes(giveName: String, giftNameId: String) {
        val msg = createUser()
        val random = Random()
        msg.type = 17
        msg.give_user.nickname = giveName
        msg.give_user.user_id = giftNameId
        msg.text = "${(random.nextInt(8) + 1)}"
        this.sendMsg(msg)
    }

    /**
     * Like sendWelcome, it carries driver_info and passes the newest list entry to the animation
     * listener after sending.
     */
    fun sendEnterWay(name: String, subname: String, userId: String) {
        val msg = createUser()
        msg.driver = activity.roomData.driver_info
        msg.type = 16
        msg.enterWay.name = name
        msg.enterWay.subname = subname
        msg.enterWay.user_id = userId
        this.sendMsg(msg)
        try {
            if (fragment != null && fragment.mAnimationListerer != null) {
                fragment.mAnimationListerer!!.onMsg(App.agoraRtm.messageBeanList.get(App.agoraRtm.messageBeanList.size - 1))
            }
        }catch (e:Exception){}
    }

    /**
     * The face id is sent as its decimal string, so 3 becomes "3".
     */
    fun sendFace(i: Int, name: String) {
        val msg = createUser()
        msg.type = 4
        msg.face.id = i.toString()
        msg.face.name = name
        this.sendMsg(msg)
    }


}
