/*
 * Edits one of two room texts held in RoomConfig. Type "1" edits ROOM_AN under the title room
 * announcement, and any other type edits ROOM_NOTICE under the title entry welcome message. The
 * field starts with the stored value, and submitting writes it back and sets NOTICES_IS_CHANGE
 * only when the text differs. Both the title-bar back button and the hardware back key go through
 * checkChange, which shows a confirm dialog instead of closing when the text was edited.
 */
package com.beltalia.momo.module.chatroom

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.view.dialog.MyDialog
import com.beltalia.momo.common.view.dialog.MyDialogListener
import kotlinx.android.synthetic.main.activity_chat_s_notice.*

class ActivityChatSettNotice : BaseActivity() {
    var type=""
    override fun bindLayout(): Int {
        return R.layout.activity_chat_s_notice
    }
    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()
        setTitleBarVisibility(View.VISIBLE)
        // Any value other than "1", including an empty one, selects the ROOM_NOTICE branch
        // everywhere in this class.
        type = intent.getStringExtra("type")
        if(type=="1"){
            setTitleBarText("房间公告")
            et_content.setText(RoomConfig.ROOM_AN)
        }else{
            setTitleBarText("进入欢迎语")
            et_content.setText(RoomConfig.ROOM_NOTICE)
        }
        click(bt_submit)
        setTitleBarLeftClick {
            if (!checkChange()) {
                finish()
            }
        }
        // The watcher is registered after setText, so the counter first updates on the user's
        // first edit. For example, 37 characters show as "37/200".
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_hint.text = "${s?.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    // Only the ACTION_DOWN of the back key is checked. When nothing changed, the event falls
    // through to the default back handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // When the dialog is shown, the key is consumed and closing is left to the
                    // dialog.
                    if (checkChange()) {
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // Returns true when a dialog was shown because the text differs from the stored value. Returns
    // false when the caller may close right away. A dialog result with index 1 finishes the
    // activity.
    fun checkChange(): Boolean {
        if (type == "1") {
            if (et_content.text.toString() != RoomConfig.ROOM_AN) {
                MyDialog(this, "是否退出设置", "你还有内容没有保存，确认退出?", "取消", "确定", object : MyDialogListener {
                    override fun onClick(index: Int) {
                        if (index == 1) {
                            finish()
                        }
                    }
                }, false)
                return true
            }
        } else {
            if (et_content.text.toString() != RoomConfig.ROOM_NOTICE) {
                MyDialog(this, "是否退出设置", "你还有内容没有保存，确认退出?", "取消", "确定", object : MyDialogListener {
                    override fun onClick(index: Int) {
                        if (index == 1) {
                            finish()
                        }
                    }
                })
                return true
            }

        }
        return false

    }

    // Comparing against the stored value keeps NOTICES_IS_CHANGE untouched when nothing was
    // edited. The activity closes either way.
    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            bt_submit.id -> {
                if ("1" == type) {
                    if (et_content.text.toString() != RoomConfig.ROOM_AN) {
                        RoomConfig.ROOM_AN = et_content.text.toString()
                        RoomConfig.NOTICES_IS_CHANGE = true
                    }
                    finish()
                } else {
                    if (et_content.text.toString() != RoomConfig.ROOM_NOTICE) {
                        RoomConfig.ROOM_NOTICE = et_content.text.toString()
                        RoomConfig.NOTICES_IS_CHANGE = true
                    }
                    finish()
                }
            }
        }

    }

}
