/*
 * Builds and shows the bottom menu for a room from the fragment's roomId, roomData and userType.
 * Each toggle's label names the action opposite to the current state, and its click sends that
 * opposite value through the fragment's cRHttp. Every item dismisses the dialog before running its
 * action, and screens get the room id as an intent extra.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.permission.PermissionTools
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.module.chatroom.ActivityChatRoomBack
import com.beltalia.momo.module.chatroom.ActivityChatSetting
import com.beltalia.momo.module.chatroom.fragmentchatroom.ActivityMusic
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR

/**
 * 房间功能菜单(底栏「更多」)。所有人: 音乐(伴奏)、礼物特效开关；主持以上: 排麦开关；房管、房主、平台管理员: 房间设置、房间背景、
 * 房间收入、魅力值开关
 */
class RoomFunctionDialog(val fragment: FragmentCR) {

    /** maiStatus 4: 排麦已关 */
    fun RoomFunctionDialog(maiStatus: Int) {
        val context = fragment.activity
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_room_function, null)
        // If DialogTools.show gives null, nothing is wired.
        val dialog = DialogTools.show(context, view) ?: return
        dialog.setCancelable(true)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val roomId = fragment.roomId
        val charmClosed = fragment.roomData.room_main_info.chat_info.is_close_charm == "1"
        val effectsOn = SP.getUser("show_gift_effects") == "1"
        // userType 2 and up shows the management block and 1 and up the queue toggle; 0 sees
        // neither.
        view.findViewById<View>(R.id.llRfManage).visibility = if (fragment.userType >= 2) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.tvRfQueue).visibility = if (fragment.userType >= 1) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tvRfQueue).text = if (maiStatus == 4) "开启排麦" else "关闭排麦"
        view.findViewById<TextView>(R.id.tvRfCharm).text = if (charmClosed) "开启魅力值" else "关闭魅力值"
        view.findViewById<TextView>(R.id.tvRfEffects).text = if (effectsOn) "关闭礼物特效" else "开启礼物特效"
        // Local helper: each click first dismisses, then runs its action.
        fun item(id: Int, action: () -> Unit) = view.findViewById<View>(id).setOnClickListener {
            dialog.dismiss()
            action()
        }
        item(R.id.tvRfSetting) { context.startActivity(Intent(context, ActivityChatSetting::class.java).putExtra("roomId", roomId)) }
        // The background screen gets the id under "room_id", the others under "roomId".
        item(R.id.tvRfBack) { context.startActivity(Intent(context, ActivityChatRoomBack::class.java).putExtra("room_id", roomId)) }
        item(R.id.tvRfIncome) { context.startActivity(Intent(context, IncomeDialogActivity::class.java).putExtra("roomId", roomId)) }
        // maiStatus 4 sends "1"; any other value sends "0".
        item(R.id.tvRfQueue) { fragment.cRHttp.bankMac(if (maiStatus == 4) "1" else "0", roomId) }
        // Sends "0" when is_close_charm is "1", otherwise "1". The effects toggle below sends an
        // Int, 0 or 1, decided by the user's "show_gift_effects" value.
        item(R.id.tvRfCharm) { fragment.cRHttp.closeMeili(if (charmClosed) "0" else "1") }
        item(R.id.tvRfEffects) { fragment.cRHttp.closeTexiao(if (effectsOn) 0 else 1) }
        item(R.id.tvRfMusic) {
            // Without storage permission this click only asks for it; the music screen opens on a
            // later tap.
            if (!Check.storagePermission(context)) PermissionTools.permission("存储权限", context)
            else context.startActivity(Intent(context, ActivityMusic::class.java).putExtra("data", fragment.roomData))
        }
        // Cancel only dismisses.
        item(R.id.tvRfCancel) {}
    }
}
