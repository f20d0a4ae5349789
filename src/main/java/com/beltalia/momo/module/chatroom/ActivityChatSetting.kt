/*
 * Shows a chat room's settings screen, where the user edits the room name and turns the password,
 * public-screen and close-room switches on or off, then saves everything back to the server.
 * getData loads the settings into string flags, changeType draws those flags as switch images, and
 * putData sends every value in one request. Announcement and notice text pass through RoomConfig's
 * static fields: changeType writes them and onResume reads them back. Both back paths go through
 * checkDataChange, which compares the current values with the loaded bean and asks before throwing
 * changes away.
 */
package com.beltalia.momo.module.chatroom

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.MyDialog
import com.beltalia.momo.common.view.dialog.MyDialogListener
import com.beltalia.momo.entity.rmSetBean
import com.rxjava.rxlife.life

import kotlinx.android.synthetic.main.activity_chat_setting.*

class ActivityChatSetting : BaseActivity() {

    fun setAc(activity: ActivityChatRoom) {
        this.activity = activity
    }

    lateinit var activity: ActivityChatRoom
    // "1" means the password switch is on and any other value means off; it stays empty until
    // getData succeeds.
    var isPass: String = ""
    var isGongping: String = ""
    // "1" means open and "0" means closed, the reverse of how the switch image reads.
    var isOpenRoom: String = "1"
    // Set only by getData. changeType reads bean.password when isPass is "1", so the bean must be
    // loaded before the password switch can be turned on.
    lateinit var bean: rmSetBean
    var roomId = ""
    var userType = ""
    var roomName = ""
    var roomAnnounce = ""
    var password = ""
    var roomNotice = ""


    override fun useTitleBar(): Boolean {
        return true
    }

    override fun bindLayout(): Int {
        return R.layout.activity_chat_setting
    }

    override fun initData() {
        super.initData()
        setTitleBarRight("保存")
        setTitleBarText("聊天室设置")
        // Both change flags are cleared so that a change flagged on an earlier visit does not
        // trigger the discard dialog here.
        RoomConfig.NOTICES_IS_CHANGE = false
        RoomConfig.IS_CHANGE = false
        // The starting close state copies the chat room's current flag, and checkDataChange
        // compares against the same flag later.
        if (ActivityChatRoom.RoomClose) {
            isOpenRoom = "0"
        }
        roomId = intent.getStringExtra("roomId")
        click(
            ll_room_notice,
            ll_welcome_content,
            ll_ispass,
            ll_pl_scree,
            ll_close_room,
            ll_room_manager,
            ll_room_host,
            ll_blacklist,
            ll_grand_total_amount,
            iv_delete
        )
        et_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the name length against a limit of 20. A five-character name gives "5/20
                // ".
                tv_etidea.setText(s?.length.toString() + "/20 ")
            }
        })
        setTitleBarRightClick {
            putData()
        }
        // The request is asynchronous. Until it returns, bean stays uninitialized and
        // checkDataChange lets the user leave without a prompt.
        getData()

        RoomConfig.IS_CHANGE = false

        setTitleBarVisibility(View.VISIBLE)
        // checkDataChange returns true when it has opened the discard dialog, so the screen closes
        // here only when nothing changed.
        setTitleBarLeftClick {
            if (!checkDataChange()) {
                finish()
            }
        }
    }


    fun getData() {
        // life(this) ties the subscription to this activity's lifecycle.
        NetWorkManager.getApi().getRoomSet(roomId).compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe({
                if (it.status == 1) {
                    bean = it.result
                    // Numeric fields are turned into strings so they can be compared with the "1"
                    // and "0" flags.
                    isPass = "${bean.permission}"
                    isGongping = "${bean.is_close_screen}"
                    roomName = bean.room_name
                    roomAnnounce = bean.announcement ?: ""
                    roomNotice = bean.notice ?: ""
                    // Runs before the name is filled in, and also pushes the loaded announcement
                    // and notice into RoomConfig.
                    changeType()
                    et_name.setText(roomName)
                    et_name.setSelection(roomName.length)
                } else {
                    ToastUtil.show(it.text)
                }
            }, {
                ToastUtil.show(it.message)
            })
    }

    fun putData() {
        // A password is required and read only when protection is on. When it is off, the earlier
        // password value is sent, which is empty unless it was set before.
        if (isPass == "1") {
            if (et_passwr.getText().toString().length <= 0) {
                ToastUtil.show("请输入密码")
                return
            }
            password = et_passwr.getText().toString()
        }
        roomName = et_name.getText().toString()
        // The announcement and notice sent here are the values onResume copied from RoomConfig.
        NetWorkManager.getApi().setRoomSet(
            roomId, roomName, roomAnnounce, roomNotice, isPass, password, isGongping, isOpenRoom
        ).compose(SchedulerProvider.getInstance().applySchedulers()).life(this).subscribe({
            if (it.status == 1) {
                ToastUtil.show("保存成功")
                // The screen closes only when status is 1. On any other status it stays open so
                // the user can try again.
                finish()
            } else {
                ToastUtil.show(it.text)
            }
        }, {
            ToastUtil.show(it.message)
        })
    }


    override fun onWidgetsClick(view: View) {
        super.onWidgetsClick(view)
        when (view.getId()) {
            ll_room_notice.id -> {
                startActivity(Intent(this, ActivityChatSettNotice::class.java).putExtra("type", "1"))
            }
            ll_welcome_content.id -> {
                startActivity(Intent(this, ActivityChatSettNotice::class.java).putExtra("type", "2"))
            }
            ll_ispass.id -> {
                // Any value other than "1", including "" before loading, becomes "1".
                if ("1" == isPass) {
                    isPass = "0"
                } else {
                    isPass = "1"
                }
                changeType()
            }
            ll_pl_scree.id -> {
                if ("1" == isGongping) {
                    isGongping = "0"
                } else {
                    isGongping = "1"
                }
                changeType()
            }

            ll_close_room.id -> {
                // A room that opened as "1" becomes "0", and changeType then shows the switch as
                // on.
                if ("1" == isOpenRoom) {
                    isOpenRoom = "0"
                } else {
                    isOpenRoom = "1"
                }
                changeType()
            }
            ll_room_manager.id -> {
                startActivity(
                    Intent(this, ActivityManagerlist::class.java).putExtra("type", "0")
                        .putExtra("room_id", roomId).putExtra("userType", userType)
                )
            }
            ll_room_host.id -> {
                startActivity(
                    Intent(this, ActivityManagerlist::class.java).putExtra("type", "1")
                        .putExtra("room_id", roomId).putExtra("userType", userType)
                )
            }
            ll_blacklist.id -> {
                startActivity(Intent(this, ActivityBlacklist::class.java).putExtra("room_id", roomId))
            }
            ll_grand_total_amount.id -> {
                startActivity(Intent(this, ActivityAddUpIncome::class.java).putExtra("room_id", roomId))
            }
            iv_delete.id -> {
                // Clears only the input field. isPass stays the same, so saving with protection on
                // and an empty field is refused.
                et_passwr.setText("")
            }
        }
    }

    fun changeType() {
        if ("1" == isPass) {
            iv_mima.setBackgroundResource(R.drawable.chat_room_set_up_open)
            ll_set_pass.visibility = View.VISIBLE
            // The field is refilled from the loaded bean each time, so turning the switch off and
            // on again drops any typed password.
            et_passwr.setText(bean.password)
        } else {
            iv_mima.setBackgroundResource(R.drawable.chat_room_set_up_close)
            ll_set_pass.visibility = View.GONE
        }
        if ("1" == isGongping) {
            iv_gongping.setBackgroundResource(R.drawable.chat_room_set_up_open)
        } else {
            iv_gongping.setBackgroundResource(R.drawable.chat_room_set_up_close)
        }
        // "0" means the room is closed, so the switch shows as on
        if ("0" == isOpenRoom) {
            iv_room.setBackgroundResource(R.drawable.chat_room_set_up_open)
        } else {
            iv_room.setBackgroundResource(R.drawable.chat_room_set_up_close)
        }
        // These values are published for the notice-editing screens, and onResume reads them back
        // from the same fields.
        RoomConfig.ROOM_AN = roomAnnounce
        RoomConfig.ROOM_NOTICE = roomNotice
    }


    override fun onResume() {
        super.onResume()

        // On the first resume these fields can still hold text from an earlier room. getData
        // overwrites both values once its response arrives.
        roomAnnounce = RoomConfig.ROOM_AN
        roomNotice = RoomConfig.ROOM_NOTICE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down event of the back key is intercepted. Every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Shows the discard dialog when something changed and keeps the key from the
                // default handling.
                if (checkDataChange()) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun checkDataChange(): Boolean {
        // With nothing loaded there is nothing to compare with, so the user can leave at once.
        if (!::bean.isInitialized) {
            return false
        }
        // roomName is refreshed from the input so the comparison sees unsaved typing.
        roomName = et_name.getText().toString()
        // The close state is compared with the state the screen opened with.
        if (isPass == "${bean.permission}"
            && isGongping == "${bean.is_close_screen}"
            && isOpenRoom == (if (ActivityChatRoom.RoomClose) "0" else "1")
            && roomName == bean.room_name
            && !RoomConfig.NOTICES_IS_CHANGE
        ) {
            // For example, a room loaded with permission 0 after its switch was tapped once has
            // isPass "1", which takes the else branch.
            RoomConfig.IS_CHANGE = false
        } else {
            RoomConfig.IS_CHANGE = true
        }
        if (RoomConfig.IS_CHANGE) {
            MyDialog(
                this,
                "是否退出设置",
                "你还有内容没有保存，确认退出?",
                "取消",
                "确定",
                object : MyDialogListener {
                    override fun onClick(type: Int) {
                        // Only type 1 finishes the screen. Any other choice closes the dialog and
                        // leaves the settings open.
                        if (type == 1) {
                            finish()
                        }
                    }
                },
                false
            )
            // Returning true tells both callers not to close the screen themselves, because the
            // dialog now decides.
            return true
        } else {
            return false
        }
    }


}
