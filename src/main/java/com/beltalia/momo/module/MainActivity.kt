package com.beltalia.momo.module

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltalia.base_util.AppManager
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.TimeUtil
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.InitLocation
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.permission.DMPermission
import com.beltalia.momo.common.view.dialog.DialogTeenagerAsk
import com.beltalia.momo.entity.AccostMessageMqtt
import com.beltalia.momo.entity.PushInfo
import com.beltalia.momo.module.chatroomlist.FragmentChatRoom
import com.beltalia.momo.module.dynamic.FragmentDynamic
import com.beltalia.momo.module.home.view.FragmentHomeSquare
import com.beltalia.momo.module.login.LoginTools
import com.beltalia.momo.module.login.OneLoginActivity
import com.beltalia.momo.module.msg.MessageReceiver
import com.beltalia.momo.module.msg.im.manage.TIMManagerUtil
import com.beltalia.momo.module.msg.im.ui.ChatActivity
import com.beltalia.momo.module.msg.view.FragmentMessage
import com.beltalia.momo.module.msg.view.SystemMessageActivity
import com.beltalia.momo.module.my.view.ActivityTeenagers
import com.beltalia.momo.module.my.view.MineFragment
import com.beltalia.momo.module.my.view.MyLinkActivity
import com.beltalia.momo.module.sign_in.SignInActivity
import com.beltalia.um_utils.UMManger
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.activity_main.*

import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : BaseActivity() {

    private var isAllExit = false
    private var localBroadcastManager: LocalBroadcastManager? = null
    private lateinit var receiver: MessageReceiver
    private var mFragment: Fragment? = null
    private var position = 0
    private var mBaseFragment: ArrayList<Fragment?>? = null
    /**
     * Kept as a field because events and loadData call getUnReadCount on this same instance, which
     * initFragment puts into the tab list.
     */
    private var fragmentMessage = FragmentMessage.newInstance("", "")
    private var exitTime: Long = 0

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }


    override fun initWidgets() {

        setDoubleBackFinish()
        accost_pop_cl.visibility = View.GONE

        if (intent.hasExtra("extra")) {
            val extra = intent.getStringExtra("extra")?:""
            setOfflineMessage(extra)
        }

    }

    override fun initData() {
        val date = Date()
        val format = SimpleDateFormat("yyyy-MM-dd")
        val today = format.format(date)

        // The date string is in the local default time zone, so the dialog appears at most once
        // per calendar day.
        if (today !=  SP.getPublickey("now_date")){
            DialogTeenagerAsk(this).show()
            SP.savePublic("now_date",today)
        }

        isRegisterEventBus()
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        receiver = MessageReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("UM_message_filter")
        intentFilter.addAction("push_message")
        if (localBroadcastManager != null) {
            localBroadcastManager!!.registerReceiver(receiver, intentFilter)
        }
        initFragment()
        sendHttp()
        TIMManagerUtil.loginTIM(App.application)
        UMManger.initUMPush(App.application)
        InitLocation.initLocation(application,this)

        // With the permission already granted, location restarts at once. Otherwise it restarts
        // only from the request's onSuccess.
        if (Check.positioningPermission(this)) {
            InitLocation.reStartLocation()
        } else {
            permission()
        }
        showSignDialog()
    }

    private fun permission() {

        DMPermission.with(this)
            .setNeedPermissionMsg("全民语音需要位置权限才能正常工作")
            .setDeniedPermissionMsg("全民语音需要到应用管理确保设置了相机、外部储存、录音等权限")
            .setPermissionAndRequest(Manifest.permission.ACCESS_FINE_LOCATION)
            .setListener(object : DMPermission.OnListener {
                override fun onFail() {
                    LogUtil.E("位置权限获取失败")
                }

                override fun onSuccess() {
                    InitLocation.reStartLocation()
                }

            })
    }


    private fun initFragment() {
        mBaseFragment = ArrayList()
        mBaseFragment!!.add(FragmentHomeSquare())
        mBaseFragment!!.add(fragmentDynamic)
        mBaseFragment!!.add(FragmentChatRoom())

        mBaseFragment!!.add(fragmentMessage)
        mBaseFragment!!.add(MineFragment())
    }

    /**
     * The same instance sits in the tab list, so setCurrentPage in onNewIntent acts on the visible
     * dynamic tab.
     */
    private var fragmentDynamic = FragmentDynamic()

    override fun setListeners() {
        // These indices must match the order of the fragments in initFragment. An unknown id falls
        // back to tab 0.
        rg_main.setOnCheckedChangeListener { _, checkedId ->
            position = when (checkedId) {
                R.id.rb_man -> 0
                R.id.rb_dynamic -> 1
                R.id.rb_rank -> 2
                R.id.rb_news -> 3
                R.id.rb_my -> 4
                else -> 0
            }
            if (mBaseFragment != null) {
                val fragment: Fragment? = mBaseFragment!![position]
                switchFrament(mFragment, fragment!!)
            }
        }
        // Checking rb_man fires the listener above, which shows tab 0 only if mBaseFragment has
        // already been built.
        rg_main.check(R.id.rb_man)
    }

    override fun loadData() {

        fragmentMessage.getUnReadCount()

    }

    /**
     * Fragments are hidden, never removed, so each tab keeps its state across switches. A tab is
     * added on its first use and shown afterwards. Switching to the current tab does nothing.
     */
    private fun switchFrament(from: Fragment?, to: Fragment) {
        if (from !== to) {
            mFragment = to
            val transaction = supportFragmentManager.beginTransaction()
            if (!to.isAdded) {
                if (from != null) {
                    transaction.hide(from)
                }
                // commitAllowingStateLoss lets a tab switch go through even after the state has
                // been saved.
                transaction.add(R.id.fl_content, to).commitAllowingStateLoss()
            } else {
                if (from != null) {
                    transaction.hide(from)
                }
                transaction.show(to).commitAllowingStateLoss()
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存状态，避免重建时恢复旧的 Fragment
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms of the first sends the task to the home screen; a
            // slower one only shows the toast again. With exitTime starting at 0, the first press
            // always shows the toast. For example, presses 1500 ms apart exit, presses 2500 ms
            // apart do not.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                // Marks a user-requested exit, so onDestroy also calls AppManager.AppExit.
                isAllExit = true
                try {
                    val home = Intent(Intent.ACTION_MAIN)
                    home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    home.addCategory(Intent.CATEGORY_HOME)
                    startActivity(home)
                } catch (e: Exception) {
                    finish()
                    e.printStackTrace()
                }
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity here.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same null check as the registration in initData, so the receiver is only
        // unregistered when it was registered.
        if (localBroadcastManager != null) {
            localBroadcastManager!!.unregisterReceiver(receiver)
        }
        if (isAllExit) {
            AppManager.getAppManager().AppExit(this)
        }
    }


    override fun receiveEvent(event: EventBase<Any>?) {
        super.receiveEvent(event)

        when (event?.code) {
            1048850 -> {
                // Cleared before finish so that onDestroy skips AppExit and only this screen
                // closes.
                isAllExit = false
                finish()
            }
            1048648 -> fragmentMessage.getUnReadCount()
            1048601 -> {   //弹出搭讪消息
                accost_pop_cl.visibility = View.VISIBLE
                val data = event!!.data.toString()
                val messageBean: AccostMessageMqtt =
                    Gson().fromJson(data, object : TypeToken<AccostMessageMqtt>() {}.type)
                FreeImageLoader.getInstance()
                    .displayCircle(this, accost_user_head_iv, messageBean.con_data?.head_pic)
                message_content_tv.text = messageBean.con_data?.content
                // Each accost event replaces the click listener, so a tap opens the chat for the
                // latest message and then hides the pop-up.
                accost_pop_cl.setOnClickListener {
                    startActivity(
                        Intent(
                            this,
                            ChatActivity::class.java
                        ).putExtra(
                            "perfect_number",
                            messageBean.con_data?.perfect_number.toString()
                        ).putExtra("user_id", messageBean.con_data?.seller_id.toString())
                    )
                    accost_pop_cl.visibility = View.GONE
                }
                fragmentMessage.getUnReadCount()
            }
            16777251 -> getUserInfo()
            // Logs the user out first, then opens the login screen, passing the event data along
            // with the suspended_account tag.
            268456210 -> {
                LoginTools.exitLogin(this,true)
                val data = event!!.data.toString()
                startActivity(
                    Intent(
                        this,
                        OneLoginActivity::class.java
                    ).putExtra("TAG", "suspended_account").putExtra("data",data)
                )
            }
            1048833 -> setUnReadNum(event!!.data.toString())
        }
    }

    private fun getUserInfo() {
        NetWorkManager.getApi().getUserInfo()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer { (result, text, status) ->
                if (status == 1) {
                    LoginTools.addHashMap(result)
                } else {
                    ToastUtil.show(text)
                }
            }, Consumer { throwable: Throwable -> ToastUtil.show(throwable.message) })
    }




    fun sendHttp() {
        NetWorkManager.getApi().info()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(
                Consumer {
                    LogUtil.I(it.toString())
                    if (it.status == 1) {
                        LoginTools.addSys(it.result)
                        App.application.MQTTconnect() //mq通讯
                        // Each Agora init has its own try so that a failure there still lets
                        // setTime and the accost scheduling run.
                        try {
                            App.application.initAgora(it.result.account_list.agora.appid)  //声网
                        } catch (e: Exception) {
                        }
                        try {
                            App.application.initRtm(
                                it.result.account_list.agora.appid,
                                it.result.account_list.agora.agora_rtm_token
                            )  //声网
                        } catch (e: Exception) {
                        }
                        setTime(it.result.sys_time)

                        //搭讪提示推送
                        if (it.result.is_can_send == "1"){
                            val handler = Handler()
                            handler.postDelayed(object :Runnable{
                                override fun run() {
                                    openPushAccostMessage()
                                }
                            },it.result.conver_time.toLong()*1000)
                        }

                    }
                },
                Consumer { throwable: Throwable -> throwable.toString() })
    }


    fun setTime(sys_time:String?){
        try {
            val time = (sys_time as String?)?.toLong()
            if (time != null) {
                time as Long
                val currentTimeMillis = System.currentTimeMillis()
                // The offset is server time minus local time, and sys_time is treated as epoch
                // milliseconds. For example, a server time of 1005000 against a local time of
                // 1000000 stores 5000. A null sys_time stores nothing, and a non-numeric one is
                // caught below.
                val timeDifference:Long = time - currentTimeMillis
                App.application.setTimeDifference(timeDifference)
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }





    /**
     * num must parse as an Int. A positive count shows the badge. Zero or a negative value hides
     * it with INVISIBLE, which keeps its layout space.
     */
    private fun setUnReadNum(num: String) {
        if (Integer.parseInt(num) > 0) {
            unread_num_tv.visibility = View.VISIBLE
            unread_num_tv.text = num
        } else {
            unread_num_tv.visibility = View.INVISIBLE
        }
    }

    /**
     * 开启搭讪推送
     */
    fun openPushAccostMessage() {
        NetWorkManager.getApi().openPushAccostMessage()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer { (_, text, status) ->
                if (status == 1) {
                    Log.d("accost","开启搭讪推送")
                } else {
                    Log.d("accost",text)
                }
            }, Consumer { throwable:Throwable ->Log.d("accost",throwable.message?:"") })
    }










    override fun onResume() {
        super.onResume()
        // While teenager mode is on, this screen hands over to ActivityTeenagers and finishes. The
        // location restart below still runs.
        if (SP.getPublickey("isTeenagers") == "1"){
            startActivity(
                Intent(this, ActivityTeenagers::class.java).putExtra("name", "main")
            )
            finish()
        }
        InitLocation.reStartLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Any intent without either known extra, and a null intent, re-runs the IM login and push
     * init.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent!=null){
            if (intent.hasExtra("follow_dynamic_notification")){
                // Skipped until the tab list has been built.
                if (mBaseFragment != null){
                    fragmentDynamic.setCurrentPage()
                    rg_main.check(R.id.rb_dynamic)
                }
            }else if(intent.hasExtra("extra")){
                val extra = intent.getStringExtra("extra")?:""
                setOfflineMessage(extra)
            }else{
                TIMManagerUtil.loginTIM(App.application)
                UMManger.initUMPush(App.application)
            }
        }else{
            TIMManagerUtil.loginTIM(App.application)
            UMManger.initUMPush(App.application)
        }
    }

    /**
     * The sign-in screen opens when no time has been stored yet or when the stored time is not
     * today. The time is then saved, so it opens once a day.
     */
    private fun showSignDialog(){
        val time : String = SP.getPublickey("show_sign_today_time")
        if (time.isNotEmpty()){
            if (!TimeUtil.isToday(time.toLong())){//今天还没有弹出过
                startActivity(Intent(this,SignInActivity::class.java))
                SP.savePublic("show_sign_today_time",System.currentTimeMillis().toString())
            }
        }else{
            startActivity(Intent(this,SignInActivity::class.java))
            SP.savePublic("show_sign_today_time",System.currentTimeMillis().toString())
        }
    }

    /**
     * A null parse result or an unlisted type does nothing.
     */
    private fun setOfflineMessage(receiver_bag :String){
        val messageBean: PushInfo? =
            Gson().fromJson(receiver_bag, object : TypeToken<PushInfo?>() {}.type)
        messageBean?.let {
            when(it.type){
                "1" -> {
                    val intent = Intent(this, SystemMessageActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                "2" -> {
                    // Reopens this activity with the follow_dynamic_notification extra. When this
                    // instance receives it, onNewIntent switches to the dynamic tab.
                    val intent = Intent(this, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("follow_dynamic_notification", "follow_dynamic_notification")
                    startActivity(intent)
                }
                "3" -> {
                    val intent = Intent(this, MyLinkActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("position",2)
                    startActivity(intent)
                }
                "4" -> {
                    H5Toos.loodUrl(messageBean.url?:"", this)
                }
                else ->{}
            }
        }

    }





}
