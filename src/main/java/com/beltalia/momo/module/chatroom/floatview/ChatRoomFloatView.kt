/*
 * Keeps one overlay view for a minimized room. show attaches the view once and fills it from the
 * RoomData, hide only sets it GONE so show can bring it back without adding it again, and destroy
 * detaches it and clears App's reference. RoomInfo, set by the constructor or by show, is what
 * both the tap and the close button act on; close calls leavechat and only on success tears down
 * voice, messaging, subscription and music state.
 */
package com.beltalia.momo.module.chatroom.floatview

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR

/**
 * 最小化房间的悬浮窗: 显示房间封面和名字，点一下回到房间(密码 -300: 人还在房间里)，点关闭则退出房间
 */
class ChatRoomFloatView(val context: Context, var RoomInfo: RoomData?) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_chat_room_float, null)
    private var added = false
    /**
     * Overlay type from Android O, the older phone type before it; not focusable, so key input
     * stays with the app underneath. Anchored bottom-end and raised 300 px.
     */
    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.END or Gravity.BOTTOM; y = 300 }

    init {
        // Does nothing while RoomInfo is null, and passes an empty Way.
        view.setOnClickListener { RoomInfo?.let { InputCR.input(context, it.room_main_info.chat_info.room_id, "-300", Way(), null) } }
        view.findViewById<ImageView>(R.id.imFloatClose).setOnClickListener { leave() }
    }

    fun show(roomData: RoomData) {
        RoomInfo = roomData
        val info = roomData.room_main_info.chat_info
        view.findViewById<TextView>(R.id.tvFloatName).text = info.room_name
        FreeImageLoader.getInstance().displayCircle(context, view.findViewById(R.id.imFloatRoom), info.room_img + "", R.drawable.chatroom_float_room)
        // The added flag guards addView, since adding a view that is already attached throws.
        if (!added) {
            windowManager.addView(view, params)
            added = true
        }
        view.visibility = View.VISIBLE
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun destroy() {
        // Removes only when attached; resetting added lets a later show attach the view again.
        if (added) windowManager.removeView(view)
        added = false
        // Clears App's field only if it still holds this instance, so a newer float view stays
        // registered.
        if (App.application.chatRoomFloatView === this) App.application.chatRoomFloatView = null
    }

    /** 关闭悬浮窗即退出房间: 同房间里的退出，离开语音、消息频道，取消订阅 */
    private fun leave() {
        // Without a room id there is nothing to leave.
        val roomId = RoomInfo?.room_main_info?.chat_info?.room_id ?: return
        NetWorkManager.getApi().leavechat(roomId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe({
                // Teardown runs only on status 1; otherwise the float stays and the server's text
                // is shown. Request errors are only printed.
                if (it.status == 1) {
                    destroy()
                    App.agoraVoice?.leaveRoom()
                    App.agoraRtm?.leaveRoom()
                    App.application.mqttRecvDemo?.cancelSubscribe()
                    // Status "0" stops the music while keeping the current track's name, url and
                    // singer.
                    App.application.setMusicStatus("0", App.application.musicName, App.application.musicUrl, App.application.musicIsOpenMai, App.application.athor)
                    SP.savePublic("current_room_id", "")
                } else {
                    ToastUtil.show(it.text + "")
                }
            }, { it.printStackTrace() })
    }
}
