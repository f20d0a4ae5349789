/*
 * Loads four on/off preferences from the server, shows each as an open or closed switch icon, and
 * posts all four back when one row is tapped. getData fills the fields and calls setData. A tap
 * flips one field and calls changeData, which on success calls getData again. The system
 * notification row is separate: it goes through NotificationsUtils, and onResume redraws its icon.
 */
package com.beltalia.momo.module.my.view.setting

import android.annotation.SuppressLint
import android.view.View
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.NotificationsUtils
import com.beltalia.momo.common.tools.ToastUtil
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_my_message.*

class MySettingMessageActivity : BaseActivity() {
    // "1" means on; setData and the toggles treat any other value as off.
    lateinit var message_switch:String
    lateinit var stranger_switch:String
    lateinit var dynamic_switch:String
    lateinit var fans_switch:String
    override fun bindLayout(): Int {
        return R.layout.activity_my_message
    }

    @SuppressLint("NewApi")
    override fun initData() {
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("设置")
        setTitleBarLeftClick {
            finish()
        }
        getData()
        // Registers these rows so that their taps reach onWidgetsClick.
        click(ll_notition,ll_tk_ms,ll_str_hl,ll_my_fl,ll_new_fans)
    }

    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        // Checked on every resume because the user can change notification permission in system
        // settings while this screen is paused.
        if (NotificationsUtils.isNotificationEnabled(this)){
            iv_notition.setImageResource(R.drawable.chat_room_set_up_open)
        } else iv_notition.setImageResource(R.drawable.chat_room_set_up_close)
    }

    @SuppressLint("NewApi")
    override fun onWidgetsClick(v: View) {
        var id = v.id
        // fans_switch is assigned last in getData, so once it is set all four fields are. Until
        // then, every row except the notification one is ignored, so no uninitialized field is
        // read.
        if (!this::fans_switch.isInitialized && id != ll_notition.id) return
        when (id) {
            ll_notition.id -> NotificationsUtils.requestNotify(this)
            ll_tk_ms.id -> {
                // Flips the value locally. changeData then sends all four current values, so
                // "1","0","1","1" becomes "0","0","1","1".
                message_switch =
                    if (message_switch.equals("1"))
                        "0"
                    else "1"
                changeData()
            }
            ll_str_hl.id -> {
                stranger_switch =
                    if (stranger_switch.equals("1"))
                        "0"
                    else "1"
                changeData()
            }
            ll_my_fl.id -> {
                dynamic_switch =
                    if (dynamic_switch.equals("1"))
                        "0"
                    else "1"
                changeData()
            }
            ll_new_fans.id -> {
                fans_switch =
                    if (fans_switch.equals("1"))
                        "0"
                    else "1"
                changeData()
            }
        }
    }

    fun getData(){
        NetWorkManager.getApi().getSettringMes()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
            if (it.status==1){
                message_switch = it?.result?.message_switch!!
                stranger_switch = it?.result?.stranger_switch!!
                dynamic_switch = it?.result?.dynamic_switch!!
                fans_switch = it?.result?.fans_switch!!
                setData()
            } else ToastUtil.show(it.text)
        }, Consumer {
            ToastUtil.show(it.message)
        })
    }

    @SuppressLint("ResourceType")
    private fun setData() {
        if (message_switch.equals("1")){
            iv_message_switch.setImageResource(R.drawable.chat_room_set_up_open)
        } else iv_message_switch.setImageResource(R.drawable.chat_room_set_up_close)
        if (stranger_switch.equals("1")){
            iv_stranger_switch.setImageResource(R.drawable.chat_room_set_up_open)
        } else iv_stranger_switch.setImageResource(R.drawable.chat_room_set_up_close)
        if (dynamic_switch.equals("1")){
            iv_dynamic_switch.setImageResource(R.drawable.chat_room_set_up_open)
        } else iv_dynamic_switch.setImageResource(R.drawable.chat_room_set_up_close)
        if (fans_switch.equals("1")){
            iv_fans_switch.setImageResource(R.drawable.chat_room_set_up_open)
        } else iv_fans_switch.setImageResource(R.drawable.chat_room_set_up_close)
    }

    fun changeData(){
        NetWorkManager.getApi().changeSetMes(message_switch,stranger_switch,dynamic_switch,fans_switch)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                // The icons change only when the follow-up getData reloads the server's values and
                // calls setData.
                if (it.status == 1) getData() else ToastUtil.show(it.text)
            }, Consumer {
                ToastUtil.show(it.message)
            })
    }

}
