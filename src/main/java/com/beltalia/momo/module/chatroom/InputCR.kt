/*
 * Joins a chat room by id and password and, on success, opens ActivityChatRoom with the returned
 * RoomData and the Way passed in. If App is not yet initialised, input first fetches info,
 * registers system data, connects MQTT, starts Agora voice and RTM, records the server clock
 * offset and may schedule the accost push call; only then does it send the join request. A status
 * 3 reply opens a password dialog whose callback calls input again and sets isShow, so the next
 * status 3 reply also shows the server text. Every request is added to one shared
 * CompositeDisposable that is cleared after each reply. formatting ranks the current user in a
 * room, and the join path uses that rank to decide whether a closed room may still be entered.
 */
package com.beltalia.momo.module.chatroom

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.DialogListener
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.login.LoginTools
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.Serializable
import android.app.Dialog

object InputCR {

    /**
     * Set to true only by the password dialog. A status 3 reply shows its text only while this is
     * true, and every other outcome resets it to false.
     */
    var isShow = false
    /**
     * Shared by all requests in this object and never replaced. clear() disposes every
     * subscription still in it, not only the one that has just replied.
     */
    private var cd = CompositeDisposable()

    fun input(context: Context, room_id: String, password: String, way: Way, listener: InputRoomListener?) {
        // When App is not initialised, the join runs inside the info callback and input returns at
        // once, so the listener is finished from those callbacks instead.
        if (!App.checkInit()) {
            cd.add(NetWorkManager.getApi().info().compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe({ infoBean ->
                        LogUtil.I("" + infoBean)
                        if (infoBean.status == 1) {


                            LoginTools.addSys(infoBean.result)

                            App.getApplication().MQTTconnect()

                            kotlin.runCatching {
                                App.getApplication().initAgora(infoBean.result.account_list.agora.appid)
                            }
                            kotlin.runCatching {
                                App.getApplication().initRtm(infoBean.result.account_list.agora.appid,
                                        infoBean.result.account_list.agora.agora_rtm_token)
                            }

                            // For example, sys_time "1700000000000" with a local clock of
                            // 1699999999000 stores a timeDifference of 1000 ms.
                            setTime(infoBean.result.sys_time)

                            if (infoBean.result.is_can_send == "1") {
                                // conver_time is in seconds: "5" posts the call after 5000 ms.
                                // Handler() binds to the Looper of the thread that runs this
                                // callback.
                                Handler().postDelayed({ openPushAccostMessage() }, infoBean.result.conver_time.toLong() * 1000)
                            }
                            cd.add(NetWorkManager.getApi().joinchat(room_id, password).compose(SchedulerProvider.getInstance().applySchedulers()).
                            subscribe({ t ->
                                LogUtil.I("")
                                when (t.status) {
                                    1 -> {
                                        isShow = false
                                        // This is true only when a floating room view exists with
                                        // a non-null room id that differs from room_id. In that
                                        // case its voice, RTM and MQTT subscriptions are torn down
                                        // before the new room opens; re-entering the same room
                                        // keeps them.
                                        if (App.getApplication().chatRoomFloatView?.RoomInfo?.room_main_info?.chat_info?.room_id
                                                        ?.let { it != room_id } == true) {
                                            App.getApplication().chatRoomFloatView?.destroy()
                                            App.getAgoraVoice().leaveRoom()
                                            App.getAgoraRtm().leaveRoom()
                                            App.getApplication().mqttRecvDemo?.cancelSubscribe()
                                        }
                                        context.startActivity(Intent(context, ActivityChatRoom::class.java)
                                                .putExtra("data", t.result).putExtra("way", way as Serializable).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                        // The id is stored only after a successful join, never for
                                        // a password prompt or an error.
                                        SP.savePublic("current_room_id", room_id)
                                    }
                                    3 -> {
                                        if (isShow) {
                                            ToastUtil.show("" + t.text)
                                            isShow = false
                                        }
                                        showDialog(context, room_id, way)
                                    }
                                    else -> {
                                        isShow = false
                                        ToastUtil.show("" + t.text)
                                    }
                                }
                                // The listener is finished for every status, including 3, even
                                // while the password dialog stays open.
                                listener?.finish()
                                cd.clear()
                            }, {
                                cd.clear()
                                listener?.finish()
                            }))
                        } else {
                            ToastUtil.show("" + infoBean)
                            cd.clear()
                            listener?.finish()
                        }
                    }, { throwable ->
                        ToastUtil.show(throwable.toString())
                        cd.clear()
                        listener?.finish()
                    }))
            return
        }

        // When this check returns false, the listener is finished at once and the call stops. Only
        // the password "-300" goes on to the join; its listener is then finished a second time
        // when the reply arrives.
        if (!Check.isFastClick()) {
            listener?.finish()
            if (password != "-300") {
                return
            }
        }
        cd.add(NetWorkManager.getApi().joinchat(room_id, password).compose(SchedulerProvider.getInstance().applySchedulers()).
        subscribe({ t ->
            LogUtil.I("")
            when (t.status) {
                1 -> {
                    // A room whose status is not "1" opens only for users ranked above 0 by
                    // formatting(); this path finishes the listener and returns before cd.clear().
                    if ( t.result.room_main_info.chat_info.status != "1" &&  formatting(t.result) == 0) {
                        ToastUtil.show("当前房间已关闭")
                        listener?.finish()
                        return@subscribe
                    }
                    isShow = false
                    // This repeats the teardown of the uninitialised path, so changes to leaving a
                    // previous room must be made in both places.
                    if (App.getApplication().chatRoomFloatView?.RoomInfo?.room_main_info?.chat_info?.room_id
                                    ?.let { it != room_id } == true) {
                        App.getApplication().chatRoomFloatView?.destroy()
                        App.getAgoraVoice().leaveRoom()
                        App.getAgoraRtm().leaveRoom()
                        App.getApplication().mqttRecvDemo?.cancelSubscribe()
                    }
                    context.startActivity(Intent(context, ActivityChatRoom::class.java)
                            .putExtra("data", t.result).putExtra("way", way as Serializable).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    SP.savePublic("current_room_id", room_id)
                }
                3 -> {
                    if (isShow) {
                        ToastUtil.show("" + t.text)
                        isShow = false
                    }
                    // The retry uses the typed text as the password and passes a null listener, so
                    // the original caller is not notified again.
                    showDialog(context, room_id, way)
                }
                else -> {
                    isShow = false
                    ToastUtil.show("" + t.text)
                }
            }
            listener?.finish()
            cd.clear()
        }, {
            cd.clear()
            listener?.finish()
        }))
    }

    /**
     * 4: admin_type 为 1  3: 房主  2: 房间管理员  1: 主持人且在首个麦位  0: 其他
     */
    fun formatting(result: RoomData): Int {
        var user_level= 0;
        // Every role check below compares against this id as a string; list entries are converted
        // with toString() first.
        val user_id = SP.getUser("user_id")
        val chatInfoBean: RoomData.RoomMainInfoBean.ChatInfoBean = result.room_main_info.chat_info
        val is_row_wheat: String = chatInfoBean.getIs_row_wheat()
        // A global admin_type of "1" ranks 4 before any room data is checked, so ownership and the
        // lists are ignored.
        if (SP.getUserObj().admin_type == "1") {
            user_level=4
        } else if (chatInfoBean.getOwner() == user_id) {
            //房主
            user_level=3
        } else {
            val isAdmin = run {
                // This is a linear scan that returns on the first match; duplicate entries do not
                // change the result.
                for (string in result.room_main_info.power_user_list.admin_list) {
                    if (string.toString() == user_id) {
                        return@run true
                    }
                }
                false
            }
            user_level = if (isAdmin) {
                //管理员
                2
            } else {
                val adminVp = run {
                    for (string in result.room_main_info.power_user_list.host_list) {
                        if (string.toString() == user_id) {
                            return@run true
                        }
                    }
                    false
                }
                // An empty wait_list has no first user, so no one is the first waiting host.
                val firstWaitUserId = result.room_main_info.wait_list.getOrNull(0)?.user_id?.toString()
                // Worked example: user "42" is not owner or admin, host_list contains 42 and
                // wait_list[0].user_id is 42, so the rank is 1. If 42 is in host_list but
                // wait_list starts with 7, the rank is 0.
                if (adminVp && firstWaitUserId == user_id) {
                    1
                } else {
                    0
                }
            }
        }
        return user_level
    }


    private fun showDialog(context: Context, room_id: String, way: Way) {
        DialogTools.showEditTextDialogApplication(object : DialogListener {
            override fun Listener(dialog: Dialog?, s: String) {
                dialog?.dismiss()
                // A fresh input call goes through the init check and the click check again before
                // joining.
                input(context, room_id, s, way,null)
                // This flag is set after input has been called; the value is read when the join
                // reply arrives.
                isShow = true
            }
        }, context)
    }

    private fun setTime(sysTime: String?) {
        try {
            // A null sysTime leaves timeDifference unchanged. A non-numeric value throws
            // NumberFormatException, which is caught and only printed.
            val sysTime1: Long? = sysTime?.toLong()
            if (sysTime1 != null) {
                val currentTimeMillis = System.currentTimeMillis()
                App.getApplication().timeDifference = sysTime1 - currentTimeMillis
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * 开启接收搭讪消息
     */
    private fun openPushAccostMessage() {
        // This request joins the shared disposable set, so its later clear() also disposes any
        // join request still in flight.
        cd.add(NetWorkManager.getApi().openPushAccostMessage().compose(SchedulerProvider.getInstance().applySchedulers()).
        subscribe({ t ->
            if (t.status == 1) {
                Log.d("accost", "开启搭讪推送")
            } else {
                Log.d("accost", t.text)
            }
            cd.clear()
        }, {
            // A throwable with no message is logged as an empty string.
            Log.d("accost", it.message ?: "")
            cd.clear()
        }))
    }
}
