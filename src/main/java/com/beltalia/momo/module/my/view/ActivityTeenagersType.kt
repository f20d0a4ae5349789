/*
 * Turns the "isTeenagers" flag stored through SP on and off, confirmed by a DilogCheckPass dialog.
 * changeType reads the flag, relabels the views and re-attaches the bt_teenager listener, so it
 * runs once at start and again after every flag change. Each dialog callback either writes the new
 * flag or, on other results, starts VerificationActivity with request code 1000. When that
 * activity returns result 2000, onActivityResult calls setPass(0) on the dialog if it is still
 * open. The dialog field is shared by all three dialog-creating handlers and holds whichever
 * dialog was created last.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.view.dialog.DilogCheckPass
import com.beltalia.momo.module.login.VerificationActivity

/**
 * 青少年模式开启关闭的界面
 */
class ActivityTeenagersType: BaseActivity() {

    /**
     * Assigned only when a button is clicked; onActivityResult reads it without a check, so it
     * must have been set by a click before a result arrives.
     */
    lateinit var dialog: DilogCheckPass

    override fun bindLayout(): Int {
        return R.layout.activity_teenagers_type
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {

        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("青少年模式")
        setTitleBarLeftClick {
            finish()
        }
        // This call sets the initial labels and attaches the first bt_teenager listener; nothing
        // else does.
        changeType()

        findViewById<TextView>(R.id.bt_change_pass).setOnClickListener {
            dialog = DilogCheckPass(this, object : DilogCheckPass.onDialogDelete {
                override fun onPass(result: Int) {
                    // Only result 0 opens verification here; any other result leaves the screen
                    // unchanged.
                    if (result == 0) {
                        startActivityForResult(Intent(
                            this@ActivityTeenagersType,
                            VerificationActivity::class.java
                        )
                            .putExtra("activity", "ActivityTeenagersType")
                            .putExtra("countryCode", "")
                            .putExtra("phone", SP.getUserObj().mobile), 1000)
                    }
                }
            }, 1)
            dialog.show()
        }
    }

    //改变开启和关闭的按钮
    fun changeType(){
        // Only the exact string "1" counts as on; any other stored value is shown as off.
        val status : String = SP.getPublickey("isTeenagers")
        if(status.equals("1")){
            //pass是1，说明是开启的，那就显示关闭
            findViewById<TextView>(R.id.bt_teenager).setText("关闭青少年模式")
            findViewById<TextView>(R.id.bt_change_pass).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_is_open).setText("已开启")
            findViewById<TextView>(R.id.tv_is_open).setBackgroundResource(R.drawable.shape_isteenager_r15)
            // Each changeType call replaces the previous listener, so a tap always runs the
            // handler that matches the current flag.
            findViewById<TextView>(R.id.bt_teenager).setOnClickListener {
                dialog = DilogCheckPass(this, object : DilogCheckPass.onDialogDelete {
                    override fun onPass(result: Int) {
                        if (result == 1) {
                            // The flag is written first, so that the following changeType call
                            // reads "0" and redraws the off state.
                            SP.savePublic("isTeenagers","0")
                            changeType()
                        } else {
                            // Any result other than 1 sends the user to verification with request
                            // code 1000, which onActivityResult matches.
                            startActivityForResult(Intent(
                                this@ActivityTeenagersType,
                                VerificationActivity::class.java
                            )
                                .putExtra("activity", "ActivityTeenagersType")
                                .putExtra("countryCode", "")
                                .putExtra("phone", SP.getUserObj().mobile), 1000)
                        }
                    }
                }, 2)
                dialog.show()
            }
        }else{
            //pass 不是1，是关闭的，
            findViewById<TextView>(R.id.bt_teenager).setText("开启青少年模式")
            findViewById<TextView>(R.id.bt_change_pass).visibility = View.GONE
            findViewById<TextView>(R.id.tv_is_open).setText("未开启")
            findViewById<TextView>(R.id.tv_is_open).setBackgroundResource(R.drawable.shape_grayddd_r15)
            findViewById<TextView>(R.id.bt_teenager).setOnClickListener {
                dialog = DilogCheckPass(this, object : DilogCheckPass.onDialogDelete {
                    override fun onPass(result: Int) {
                        if (result == 1) {
                            // The flag is saved and the views redrawn before the teardown below.
                            // If any of the four music fields is null, the !! operators throw
                            // after the flag has already been stored as "1".
                            SP.savePublic("isTeenagers","1")
                            changeType()

                            //关闭悬浮框
                            App.getApplication().chatRoomFloatView?.destroy()

                            //关闭声网
                            App.getAgoraVoice().leaveRoom()
                            App.getAgoraRtm().leaveRoom()

                            //关闭mqtt
                            App.getApplication().mqttRecvDemo?.cancelSubscribe()

                            //关闭音乐
                            App.getApplication().setMusicStatus("0",App.getApplication().musicName!!
                                ,App.getApplication().musicUrl!!,App.getApplication().musicIsOpenMai!!
                                ,App.getApplication().athor!!)

                        } else {
                            startActivityForResult(Intent(
                                this@ActivityTeenagersType,
                                VerificationActivity::class.java
                            )
                                .putExtra("activity", "ActivityTeenagersType")
                                .putExtra("countryCode", "")
                                .putExtra("phone", SP.getUserObj().mobile), 1000)
                        }
                    }
                }, 0)
                dialog.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 together with result 2000 is acted on; all other codes are ignored.
        // The isShowing check leaves an already dismissed dialog untouched.
        if (requestCode == 1000) {
            if (resultCode == 2000) {
                //如果dialog正在显示
                if (dialog.isShowing) {
                    dialog.setPass(0)
                }
            }
        }
    }


}
