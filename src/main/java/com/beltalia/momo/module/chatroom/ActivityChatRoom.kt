/*
 * Runs a live chat room screen. On creation it reads a RoomData and a Way from the intent and
 * builds a three-page pager. It subscribes to the room topic, joins the voice and real-time
 * message channels held on App, and draws the room header and seat avatars. Afterwards, bus events
 * (MQTT room updates, gift counts, barrage messages) change the shared roomData and dan, then
 * repaint through setView, fragmentCR.referrerData and addView. Leaving goes through sendHttpEx,
 * which calls exit only after the server accepts. Going back instead turns the room into a
 * floating window, if overlay permission allows.
 */
package com.beltalia.momo.module.chatroom

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.MyStatusBarUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.GiftUtil
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.mqtt.GongpinDanBean
import com.beltalia.momo.common.tools.mqtt.MqttData
import com.beltalia.momo.common.tools.permission.PermissionTools
import com.beltalia.momo.common.tools.permission.SettingsCompat
import com.beltalia.momo.common.view.H_GetPar
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.common.view.dialog.MyDialog
import com.beltalia.momo.common.view.dialog.MyDialogListener
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.entity.SendBarrageBean
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.agorartm.ItemViewInfo
import com.beltalia.momo.module.chatroom.agorartm.RtmMsg
import com.beltalia.momo.module.chatroom.agoravoice.AgoraVoice
import com.beltalia.momo.module.chatroom.floatview.ChatRoomFloatView
import com.beltalia.momo.module.chatroom.fragmentchatroom.ActivityMusic
import com.beltalia.momo.module.chatroom.fragmentchatroom.DataProcessing
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.gift.ChatRoomModle
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

import kotlinx.android.synthetic.main.activity_chat_room.*

class ActivityChatRoom : BaseActivity() {

    // Pager pages in the order online list, main room, link list; the index of each entry is its
    // page position.
    private val items = ArrayList<BaseFragment>()
    lateinit var fragmentCR: FragmentCR
    lateinit var fragmentCROnline: FragmentCROnline
    lateinit var fragmentCRLink: FragmentCRLink
    lateinit var chatRoomModle: ChatRoomModle
    // Replaced both at start and on onNewIntent, and changed in place by DataProcessing.setData
    // and the follow toggle; every view refresh reads from it.
    lateinit var roomData: RoomData
    lateinit var way: Way
    // Room id captured in initData; onNewIntent compares against it to tell a new room from the
    // current one.
    var roomId = ""
    // Seat index string ("0", "1", ...) to the user id and avatar view for that seat; rebuilt from
    // scratch by addView.
    val listGift = HashMap<String, ItemViewInfo>()
    // One GongpinDanBean reused across all MQTT updates; its isSend flag stops the same barrage
    // from being sent twice.
    lateinit var dan: GongpinDanBean
    lateinit var rlBigGiftAnimator: RelativeLayout
    lateinit var rlSvg: RelativeLayout

    private var chatRoomFloatView: ChatRoomFloatView? = null

    // Endless 4-second spin for the accompaniment icon; created in initData, and onResume starts
    // it.
    lateinit var animation: Animation

    // Recomputed on every setView from the gag list; false when the list is empty or lacks the
    // current user.
    var isGag = false //是否被禁言


    private var myDialog: MyDialog? = null

    override fun bindLayout(): Int {
        return R.layout.activity_chat_room
    }

    // Makes the status bar transparent with dark icons; initData then sizes ll_parent to the
    // status bar height so content is not drawn under it.
    override fun useStatusBar() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0)
        MyStatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, false)

    }

    // For a different room id, the activity finishes and restarts with the new intent so initData
    // runs again for that room. For the same room, roomData and way are still replaced, but
    // nothing is redrawn here.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        roomData = intent?.getSerializableExtra("data") as RoomData
        way = intent?.getSerializableExtra("way") as Way
        if (roomId != roomData.room_main_info.chat_info.room_id) {
            finish()
            startActivity(intent)
            return
        }

    }

    // Dispatches bus events by numeric code; codes not listed here are ignored.
    override fun receiveEvent(event: EventBase<Any>?) {
        when (event?.code) {
            1048609 -> {
                //刷新礼物
                chatRoomModle.module?.giftView?.setData()
            }

            1048596 -> {
                //礼物次数
                val num = event.data as Int
                App.application.giftTime.mun = App.application.giftTime.mun-num
                if (App.application.giftTime.mun<2&&App.application.giftTime.time>0){
                    App.application.giftTime.setTime(App.application.giftTime.time,App.application.giftTime.mun)

                }else{
                    App.application.giftTime.setTime(180000,App.application.giftTime.mun)

                }
                chatRoomModle.module?.giftView?.setData()
            }
            1048610 -> {

                // The payload is a JSON string parsed into SendBarrageBean; the views are bound
                // before the animation is chosen. Type 1 plays liwuv3.svga, type 2 plays
                // zhongjiangv3.svga, and any other type binds views but plays nothing.
                val s = event.data.toString()
                val gson = Gson()
                val data = gson.fromJson(s, object : TypeToken<SendBarrageBean?>() {}.type) as SendBarrageBean
                chatRoomModle.creatAnimation2(svg_img, tv_piaoping_name, tv_piaoping_give_name, iv_piaoping_gift, tv_type1_gift, tv_type2_point, tv_type2_gift, ll_gongping_gift)
                if (data.result.msg.type == 1) {
                    chatRoomModle.toggleGiftImage2("liwuv3.svga", data)
                } else if (data.result.msg.type == 2) {
                    chatRoomModle.toggleGiftImage2("zhongjiangv3.svga", data)
                }
            }
            1048582 -> {
                // Merges the MQTT payload into roomData and dan, then repaints the whole room from
                // the updated roomData.
                val mqttData = (event.data as MqttData)
                DataProcessing.setData(roomData, mqttData, dan)
                referrerData()
                if (!dan.isSend) {
                    fragmentCR.rtmView.sendBarrage(dan.nickname, dan.activity_name, dan.gift_name, dan.gift_num.toString(), dan.gift_money.toString())
                    dan.isSend = true
                }
            }
            16777238 -> {
                chatRoomModle.module?.setYue()
            }
        }
    }

    // Order matters: setView checks closed, gagged and kicked states first, the fragment refreshes
    // next, then addView rebuilds seat mappings from the new wait list.
    private fun referrerData() {
        setView()
        fragmentCR.referrerData(roomData)
        addView()
    }

    // musicStatus "1" shows and spins the accompaniment icon; "0" or any other value hides it and
    // stops the spin.
    override fun onResume() {
        super.onResume()
        if (App.application.musicStatus == "0") {
            rl_banzou.visibility = View.GONE
            iv_banzou.clearAnimation()
        } else if (App.application.musicStatus == "1") {
            iv_banzou.startAnimation(animation)
            rl_banzou.visibility = View.VISIBLE
        } else {
            rl_banzou.visibility = View.GONE
            iv_banzou.clearAnimation()
        }
    }

    // Same hide-and-stop as the non-playing branch of onResume, for calls from outside this class.
    fun stopBanType() {
        rl_banzou.visibility = View.GONE
        iv_banzou.clearAnimation()
    }


    override fun initData() {
        // Rotation pivots on the view's own center (0.5, 0.5 relative to self) and restarts from 0
        // after each full turn.
        animation = RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 4000;
        animation.repeatCount = RotateAnimation.INFINITE;
        animation.repeatMode = RotateAnimation.RESTART;

        rlBigGiftAnimator = findViewById(R.id.rlBigGiftAnimator)
        rlSvg = findViewById(R.id.rl_svg)
        giftUtil = GiftUtil()
        // The top spacer takes the status bar height because useStatusBar makes the bar
        // transparent.
        val statusBarHeight = getStatusBarHeight(this)
        ll_parent.layoutParams.height = statusBarHeight

        isRegisterEventBus()

        // roomData, dan, way and roomId must be set before the fragments are created, since the
        // fragments take roomData, way and roomId as arguments.
        roomData = (intent.getSerializableExtra("data") as RoomData)
        dan = GongpinDanBean()
        way = (intent.getSerializableExtra("way") as Way)
        roomId = roomData.room_main_info.chat_info.room_id
        fragmentCROnline = FragmentCROnline.newInstance(roomId)
        items.add(fragmentCROnline)
        fragmentCR = FragmentCR.newInstance(roomData, way)
        // FragmentCR gets this activity so it can call back; setView later reads
        // fragmentCR.userType, so the fragment must exist first.
        fragmentCR.setAc(this)
        items.add(fragmentCR)
        fragmentCRLink = FragmentCRLink.newInstance(roomId)
        items.add(fragmentCRLink)

        // The empty destroyItem keeps pages attached when swiped away, so all three fragments keep
        // their state.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}

            override fun getCount(): Int {
                return items.size
            }

            override fun getItem(position: Int): Fragment {
                return items[position] as Fragment
            }
        }
        mVp.adapter = adapter
        // Opens on the main room page without a scroll animation; online is to the left, link to
        // the right.
        mVp.setCurrentItem(1, false)

        //加入订阅房间
        App.application.addSubscribe(roomData.room_topic, roomData.room_main_info.chat_info.room_id.toString() + "")
        //进入实时语音
        val agoraInfo = roomData.agora_info
        var agoraVoice = App.agoraVoice
        if (agoraVoice != null) {
            // The user id comes from SP as a string and is parsed to Int for the voice join; a
            // non-numeric value throws NumberFormatException.
            val userId = SP.getUser("user_id").toInt()
            agoraVoice.joinRoom(agoraInfo.agora_token, agoraInfo.agora_channel, userId, roomData.room_main_info.chat_info.room_id.toString() + "")
        }
        agoraVoice = App.agoraVoice
        if (agoraVoice != null) {
            // The voice object lives on App, beyond this screen, so the listener holds the
            // activity only weakly. It returns early once the activity is gone or destroyed, so no
            // views are touched after that.
            val activityRef = WeakReference(this)
            agoraVoice.setmNetWorkStatusOnClickListerer(object : AgoraVoice.OnNetWorkStatusClickListener {
                override fun onClick(status: Int) {
                    val activity = activityRef.get() ?: return
                    if (activity.isDestroyed) return
                    // Latency buckets: below 60 shows ct_network_3, 60 to 99 shows ct_network_2,
                    // 100 and up shows ct_network_1. Example: 75 shows ct_network_2 and the label
                    // "75ms".
                    if (status < 60) {
                        activity.imNet.setImageResource(R.drawable.ct_network_3)
                    } else if (60 <= status && 99 >= status) {
                        activity.imNet.setImageResource(R.drawable.ct_network_2)
                    } else {
                        activity.imNet.setImageResource(R.drawable.ct_network_1)
                    }
                    activity.tvSign.text = "${status}ms"
                }
            })
        }
        //登录实时消息
        var agoraRtm = App.agoraRtm
        if (agoraRtm != null) {
            agoraRtm.createJoinRoom(agoraInfo.agora_channel)
        }

        // setView runs before chatRoomModle is built; addView runs after, so both chatRoomModle
        // and listGift exist before any gift event arrives.
        setView()
        if (!Check.isHasPermission(this)) {
            PermissionTools.permission("麦克权限", this)
        }

        chatRoomModle = ChatRoomModle(this)
        chatRoomModle.setGiftAdapter()
        addView()
        // A user who has joined keeps the remaining gift time (or 180000 when it is 0) along with
        // the current count. Anyone else is reset to 180000 with count 0.
        if (roomData.is_join==1){
            val time = App.application.giftTime.time
            if (time==0){
                App.application.giftTime.setTime(180000,App.application.giftTime.mun)
            }else{
                App.application.giftTime.setTime(time,App.application.giftTime.mun)
            }
        }else{
            App.application.giftTime.setTime(180000,0)
        }


        // clearTiming is called right after init so the gift group starts with no running display
        // timers.
        giftUtil.init(this, ll_gift_group)
        giftUtil.clearTiming()

        //判断当前房间地址
        if (roomData.room_main_info.chat_info.city.isNotEmpty()) {
            // The city label shows only when the room has a city and it equals the current user's
            // city; in every other case it is hidden.
            if (roomData.room_main_info.chat_info.city == SP.getUserObj().user_city) {
                tv_city.text = roomData.room_main_info.chat_info.city
                tv_city.visibility = View.VISIBLE
            } else {
                tv_city.visibility = View.GONE
            }
        } else {
            tv_city.visibility = View.GONE
        }

        setGuide()
    }

    //引导
    private fun setGuide() {
        // Shows guide step 1 only when the stored flag comes back as an empty string. The flag is
        // then saved as "1" on every call, so later entries skip the guide.
        val string = SP.getPublickey("isFirstChatRoomGuide")
        if (string == "") {
            setStep(1)
        }
        SP.savePublic("isFirstChatRoomGuide","1")

    }


    // Steps 1 to 3 each show one guide image and hide the other two; any other step hides the
    // whole guide layer. Image choice is by height/width ratio: below 1.65 uses _15, below 1.85
    // uses _17, below 2.05 uses _19, otherwise _21. Example: 1920/1080 ≈ 1.78 picks _17; 2340/1080
    // ≈ 2.17 picks _21.
    private fun setStep(step: Int) {
        val p_w = H_GetPar.getPhoneW()
        val p_h = H_GetPar.getPhoneH()
        // 屏幕高宽比,用于挑选对应尺寸的引导图
        val h_w = p_h.toDouble()/p_w.toDouble()
        if (step == 1) {
            rlGuide.visibility = View.VISIBLE
            imGuide1.visibility = View.VISIBLE
            imGuide2.visibility = View.GONE
            imGuide3.visibility = View.GONE
            if (h_w<1.65){
                imGuide1.setImageResource(R.drawable.h_chatroom_guide1_15)
            }else if (h_w<1.85){
                imGuide1.setImageResource(R.drawable.h_chatroom_guide1_17)
            }else if (h_w<2.05){
                imGuide1.setImageResource(R.drawable.h_chatroom_guide1_19)
            }else{
                imGuide1.setImageResource(R.drawable.h_chatroom_guide1_21)
            }

        } else if (step == 2) {
            rlGuide.visibility = View.VISIBLE
            imGuide1.visibility = View.GONE
            imGuide2.visibility = View.VISIBLE
            imGuide3.visibility = View.GONE
            if (h_w<1.65){
                imGuide2.setImageResource(R.drawable.h_chatroom_guide2_15)
            }else if (h_w<1.85){
                imGuide2.setImageResource(R.drawable.h_chatroom_guide2_17)
            }else if (h_w<2.05){
                imGuide2.setImageResource(R.drawable.h_chatroom_guide2_19)
            }else{
                imGuide2.setImageResource(R.drawable.h_chatroom_guide2_21)
            }
        } else if (step == 3) {
            rlGuide.visibility = View.VISIBLE
            imGuide1.visibility = View.GONE
            imGuide2.visibility = View.GONE
            imGuide3.visibility = View.VISIBLE
            if (h_w<1.65){
                imGuide3.setImageResource(R.drawable.h_chatroom_guide3_15)
            }else if (h_w<1.85){
                imGuide3.setImageResource(R.drawable.h_chatroom_guide3_17)
            }else if (h_w<2.05){
                imGuide3.setImageResource(R.drawable.h_chatroom_guide3_19)
            }else{
                imGuide3.setImageResource(R.drawable.h_chatroom_guide3_21)
            }
        } else {
            rlGuide.visibility = View.GONE
        }
    }

    private fun addView() {
        // Cleared first so seats from an earlier, longer wait list do not linger after an update.
        listGift.clear()

        val wait_list = roomData.room_main_info.wait_list
        for (i in 0 until wait_list.size) {
            val waitBeen = wait_list[i]

            val itemViewInfo = ItemViewInfo()
            itemViewInfo.userId = waitBeen.user_id.toString()
            // Indices 0 to 8 bind to the nine avatar views; an index of 9 or more still gets an
            // entry, but with no imageView assigned.
            when (i) {
                0 -> itemViewInfo.imageView = imUserFaceAt0
                1 -> itemViewInfo.imageView = imUserFaceAt1
                2 -> itemViewInfo.imageView = imUserFaceAt2
                3 -> itemViewInfo.imageView = imUserFaceAt3
                4 -> itemViewInfo.imageView = imUserFaceAt4
                5 -> itemViewInfo.imageView = imUserFaceAt5
                6 -> itemViewInfo.imageView = imUserFaceAt6
                7 -> itemViewInfo.imageView = imUserFaceAt7
                8 -> itemViewInfo.imageView = imUserFaceAt8
            }
            listGift[i.toString()] = itemViewInfo
        }
    }

    // Lets callers check whether the lateinit chatRoomModle is set; reading it before initData
    // reaches that point throws UninitializedPropertyAccessException.
    fun checkInit(): Boolean {
        return this::chatRoomModle.isInitialized
    }

    private fun setView() {
        //判断是否关闭直播间
        if (roomData.room_main_info.chat_info.status != "1") {
            if (fragmentCR.userType == 0) {
                sendHttpEx()
                ToastUtil.show("当前房间已关闭")
            }
            RoomClose = true
        } else RoomClose = false

        val power_user_list = roomData.room_main_info.power_user_list
        //判断是否被禁言

        if (power_user_list.gag_list.size > 0) {
            isGag = false
            // Compares every gagged id with the current user's id parsed to Int; one match sets
            // isGag.
            for (i in 0 until power_user_list.gag_list.size) {
                val it = power_user_list.gag_list.get(i)
                val user_id = SP.getUserObj().user_id
                if (it==user_id?.toInt()) {
                    isGag = true
                }
            }
        } else{
            isGag =false
        }
        //判断 被踢
        if (roomData.room_main_info.power_user_list.delete_list.size > 0) {
            // Each entry equal to the current user's id triggers a leave request and a toast.
            for (i in 0 until roomData.room_main_info.power_user_list.delete_list.size) {
                val it = roomData.room_main_info.power_user_list.delete_list.get(i)
                val user_id = SP.getUserObj().user_id
                if (it==user_id?.toInt()){
                    sendHttpEx()
                    ToastUtil.show("您已被踢出聊天室")
                }
            }
        }

        //判断封禁直播间
        if (roomData.room_main_info.chat_info.is_block=="1"){
            DialogTools.showBlock({ sendHttpEx() }, "该聊天室涉嫌违规，已被关闭")
        }


        val cat_name = roomData.room_main_info.chat_info.cat_name
        tvName.text = "【" + cat_name + "】"+roomData.room_main_info.chat_info.room_name

        tvID.text = "ID:" + roomData.room_main_info.chat_info.room_number

        // Syncs the follow icon and roomData.is_collect with the server value.
        setFLView(roomData.is_collect)

        // The category image shows only when cat_img is neither null nor empty; otherwise it is
        // hidden.
        if (roomData.room_main_info.chat_info.cat_img!=null){

            if (roomData.room_main_info.chat_info.cat_img != "") {
                imRoom.visibility = View.VISIBLE

                FreeImageLoader.getInstance().display(this, imRoom, roomData.room_main_info.chat_info.cat_img.toString() + "")
            } else {
                imRoom.visibility = View.GONE
            }
        }else{
            imRoom.visibility = View.GONE
        }
        // The background falls back to R.drawable.chatroom_back through displayDef.
        FreeImageLoader.getInstance().displayDef(this, imChatRoomBack, roomData.room_main_info.chat_info.back_image.toString() + "", R.drawable.chatroom_back)

    }

    override fun setListeners() {
        // Registers these views so their taps reach onWidgetsClick.
        click(imAttention, imShare, imReport, flMenu, tvShare, tvExit, imBack, rl_banzou,imGuide1,imGuide2,imGuide3)
        //礼物点击
        fragmentCR.setmOnGiftClickListerer(object : FragmentCR.OnGiftClickListener {
            override fun onGiftClick() {
                //送礼物
                chatRoomModle.module?.ShowAndHide()
            }
        })

        //关注
        fragmentCR.setGZListerer(object : FragmentCR.OnGZListener {
            override fun onGZ(isGZ: Int) {
                //关注
                setFLView(isGZ)
            }
        })

        //礼物动画
        fragmentCR.setAnimationListerer(object : FragmentCR.OnAnimationListener {
            override fun onMsg(msg: RtmMsg) {
                //礼物动画
                chatRoomModle.setGiftAnimator(msg)
            }
        })

    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            // imShare opens the menu overlay; tapping the overlay itself closes it, and tvShare
            // closes it before opening the share dialog.
            imAttention.id -> sendHttpGZ()
            imShare.id -> flMenu.visibility = View.VISIBLE
            imReport.id -> fragmentCR.dialogView.report("1", roomData.room_main_info.chat_info.room_id.toString(), roomData.room_main_info.chat_info.room_name.toString())
            flMenu.id -> flMenu.visibility = View.GONE
            tvShare.id -> {
                flMenu.visibility = View.GONE
                DialogTools.showShareDialog(this, roomData.share_info.title, roomData.share_info.content, roomData.share_info.url, roomData.share_info.image)
            }
            tvExit.id -> {
                sendHttpEx()
            }
            imBack.id -> {
                startFloatingWindowBiz()
            }
            rl_banzou.id -> {
                // The music picker opens only after storage permission is granted; otherwise
                // permission is requested and nothing else happens.
                if (!Check.storagePermission(this)){
                    PermissionTools.permission("存储权限",this)
                }else{
                    val intent = Intent(this, ActivityMusic::class.java)
                    startActivity(intent.putExtra("data", roomData))
                }

            }
            // Tapping each guide image moves to the next step; step 4 falls into setStep's else
            // branch and hides the guide.
            imGuide1.id -> {
                setStep(2)
            }

            imGuide2.id->{
                setStep(3)
            }

            imGuide3.id->{
                setStep(4)
            }
        }

    }

    // The full room is visible again, so the app-wide floating view is hidden; any exception is
    // printed and swallowed.
    override fun onStart() {
        super.onStart()
        try {
            chatRoomFloatView = App.application.chatRoomFloatView
            chatRoomFloatView?.hide()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Back-key down is always consumed, so the activity never closes through the default path. It
    // only turns into the floating window when Check.isFastShortClick returns true.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            //按了返回键，但已经不再前两次点击的时间间隔内
            if (Check.isFastShortClick()) {
                startFloatingWindowBiz()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun startFloatingWindowBiz() {
        // Any earlier dialog is dismissed and cleared before a new one is built, so one dialog at
        // most is held.
        myDialog?.dismiss()
        myDialog = null

        // When Check.isMIUI() is true and background start permission is missing, a prompt is
        // built and the method returns. Cancel leaves the room; confirm opens the permission
        // editor. The floating window is not shown on this path.
        if (Check.isMIUI() && !Check.hasBackgroundStartPermissionInMIUI(this)) {
            myDialog = MyDialog(this, null, "本手机否要开启后台弹出界面权限？", "暂不开启", "开启", object : MyDialogListener {
                override fun onClick(type: Int) {
                    if (type == 0) {//取消
                        myDialog?.dismiss()
                        sendHttpEx()
                    } else if (type == 1) {//确定
                        myDialog?.dismiss()
                        jumpToPermissionsEditorActivity(this@ActivityChatRoom)
                    }
                }

            })
            return

        }

        // With overlay permission the room shrinks to the floating window and the activity
        // finishes without calling exit, so the voice, message and topic subscriptions stay
        // joined.
        if (SettingsCompat.canDrawOverlays(this)) {
            startFloatingWindow()
            finish()
        } else {

            if (myDialog != null) {
                myDialog!!.dismiss()
                myDialog = null
            } else {
                // Cancel leaves the room entirely; confirm opens the overlay settings, and any
                // exception from that is printed and swallowed.
                myDialog = MyDialog(this, null, "是否要开启悬浮窗权限？", "暂不开启", "开启", object : MyDialogListener {
                    override fun onClick(type: Int) {
                        if (type == 0) {//取消
                            sendHttpEx()
                        } else if (type == 1) {//确定
                            ToastUtil.show("您需要去设置界面手动打开浮窗权限")
                            try {
                                SettingsCompat.manageDrawOverlays(this@ActivityChatRoom)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }

                })

            }
        }
    }

    // Reuses the float view stored on App when one exists; otherwise App creates it from roomData.
    // Either way it is shown with the current roomData.
    private fun startFloatingWindow() {

        try {
            chatRoomFloatView = App.application.chatRoomFloatView
            if (chatRoomFloatView != null) {
                chatRoomFloatView?.show(roomData)
            } else {
                chatRoomFloatView = App.application.creatChatRoomFloatView(roomData)
                chatRoomFloatView?.show(roomData)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 关注
     */
    private fun sendHttpGZ() {
        // Sends the opposite of the current state: is_collect 0 sends "1", any other value sends
        // "0".
        var collect = "1"
        if (roomData.is_collect==0){
            collect = "1"
        }else
            collect = "0"

        NetWorkManager.getApi().collectRoom(roomData.room_main_info.chat_info.room_id.toString(), collect)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    // Flips the local flag only after the server reports status 1; otherwise the
                    // server text is shown and nothing changes.
                    if (roomData.is_collect == 0) roomData.is_collect = 1 else roomData.is_collect = 0
                    setFLView(roomData.is_collect)
                } else {
                    ToastUtil.show(it.text + "")
                }

            }, Consumer<Throwable> { it.printStackTrace() })
    }

    // Only 0 and 1 are handled; any other value leaves both the flag and the icon unchanged.
    private fun setFLView(isCollect: Int) {
        if (isCollect == 0) {
            roomData.is_collect = 0
            imAttention.setImageResource(R.drawable.chat_room_no_attention)
        } else if (isCollect == 1) {
            roomData.is_collect = 1
            imAttention.setImageResource(R.drawable.chat_room_attention)
        }
    }

    // Tries two permission editor components in turn, then falls back to the standard app details
    // settings screen. Nothing happens unless Check.isMIUI() returns true.
    private fun jumpToPermissionsEditorActivity(context: Context) {
        if (Check.isMIUI()) {
            try {
                var localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                localIntent.putExtra("extra_pkgname", context.packageName)
                context.startActivity(localIntent);
            } catch (e: Exception) {
                try {
                    var localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
                    localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                    localIntent.putExtra("extra_pkgname", context.packageName);
                    context.startActivity(localIntent);
                } catch (e1: Exception) {
                    //否则跳转到应用详情
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.setData(uri)
                    context.startActivity(intent)
                }
            }
        }


    }


    // The local teardown in exit runs only after the server confirms the leave with status 1. A
    // failed status shows the server text, a network error shows a retry toast, and the user stays
    // in the room. The life(this) call ties the request to this activity's lifecycle.
    private fun sendHttpEx() {
        NetWorkManager.getApi().leavechat(roomData.room_main_info.chat_info.room_id.toString())
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    exit()
                    // Clears the stored current room id after exit.
                    SP.savePublic("current_room_id", "")
                } else {
                    ToastUtil.show(it.text + "")
                }

            }, Consumer<Throwable> {
                it.printStackTrace()
                ToastUtil.show("网络异常，请稍后重试")
            })
    }

    // Tears down everything App-scoped for this room: float view, voice, message channel and the
    // MQTT subscription. It then marks music as stopped.
    private fun exit() {
        App.application.chatRoomFloatView?.destroy()
        App.agoraVoice?.leaveRoom()
        App.agoraRtm?.leaveRoom()
        App.application.mqttRecvDemo?.cancelSubscribe()

        // The !! operators require the stored music name, URL, mic flag and author to be non-null
        // here; a null one throws before finish is reached.
        App.application.setMusicStatus("0",App.application.musicName!!,App.application.musicUrl!!, App.application.musicIsOpenMai!!,App.application.athor!!)
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because chatRoomModle is lateinit; if initData stopped before creating it,
        // touching it would throw.
        if (checkInit()) {
            chatRoomModle.closevgaPlayer()
            chatRoomModle.module?.storeGiftTime()
        }

    }

    lateinit var giftUtil: GiftUtil
    // The gift display key is userNme, giveUserName and giftImage joined together. giftNum must
    // parse as an Int, or NumberFormatException is thrown.
    fun showGift(userHead: String?, userNme: String?, giveUserName: String, giftImage: String, giftNum: String) {
        giftUtil.showGift("${userNme}${giveUserName}${giftImage}", userHead, giftImage, userNme, giveUserName, giftNum.toInt())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles image picker results for request 1001. It shows the loading dialog once, then
        // sends each picked path to the report dialog for compression; reportDialog must already
        // exist.
        if (requestCode == 1001 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            val images = data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>
            val paths = images.map { imageItem ->
                imageItem.path
            }
            showLoadingDialog()
            paths.forEach {
                fragmentCR.dialogView.reportDialog!!.picCompress(it)
            }
        }
    }


    companion object{
        /**
         * Shared across instances and set by every setView; true whenever the room status is not
         * "1".
         */
        var RoomClose:Boolean = false
    }

}

/**
 * Exposes chatRoomModle of one activity as a mutable property reference with its Kotlin name,
 * owner class and JVM getter signature.
 */
internal class ActivityChatRoomCheckInit1(room: ActivityChatRoom) : MutablePropertyReference0(room) {
    override fun get(): Any? {
        return (this.receiver as ActivityChatRoom).chatRoomModle
    }

    /**
     * Setting casts the value to ChatRoomModle; any other type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as ActivityChatRoom).chatRoomModle = value as ChatRoomModle
    }

    override val name: String
        get() = "chatRoomModle"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ActivityChatRoom::class.java)
    }

    override fun getSignature(): String {
        return "getChatRoomModle()Lcom/beltalia/momo/module/chatroom/fragmentchatroom/gift/ChatRoomModle;"
    }
}

/**
 * Error consumer that only evaluates e.toString() and discards the result, with no logging and no
 * rethrow.
 */
internal object ActivityChatRoomSendHttpEx2:Consumer<Throwable>{
    override fun accept(e: Throwable) {
        e.toString()
    }

}

/**
 * Same behavior as ActivityChatRoomSendHttpEx2: the error string is computed and discarded.
 */
internal object ActivityChatRoomSendHttpGZ2:Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.toString()
    }
}

/**
 * Subclassing TypeToken keeps SendBarrageBean in the generic superclass at runtime, so Gson can
 * read the target type from it.
 */
class ActivityChatRoomReceiveEventTypeToken : TypeToken<SendBarrageBean>() {
}
