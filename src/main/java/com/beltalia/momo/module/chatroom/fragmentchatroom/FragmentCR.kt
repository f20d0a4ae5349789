/*
 * Renders a chat room screen from a RoomData and routes its user actions: seats, message list,
 * activity banner, popularity, mic and queue buttons, notices, gifts and a ranking strip.
 * newInstance packs RoomData and Way into the arguments. After setAc supplies the host activity,
 * initData reads them back, builds UserView, RtmView, FragmentCRHttp, FragmentCRModel, DialogView,
 * Animation and GiftUtil around this fragment, then calls setView and starts a repeating ranking
 * timer. Later room data arrives through referrerData, which only re-renders, or referrerOnCreat,
 * which also rebuilds the helpers. Events delivered to receiveEvent drive voice animations,
 * message refreshes and the unread dot, while ROOMID and the App-level agora objects are state
 * shared beyond this instance.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.beltalia.base_util.utils.EventBase
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.FindUtils
import com.beltalia.momo.common.tools.GiftUtil
import com.beltalia.momo.common.tools.GlideImageLoader
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.SP
import com.beltalia.momo.common.tools.SoftKeyBoardListener
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.AutoScrollTextView
import com.beltalia.momo.common.view.SoftKeyboardUtils
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.ActivityChatRoom
import com.beltalia.momo.module.chatroom.agorartm.RtmMsg
import com.beltalia.momo.module.chatroom.agorartm.RtmView
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.DialogView
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.MessageDialogActivity
import com.beltalia.momo.module.chatroom.fragmentchatroom.user.Animation
import com.beltalia.momo.module.chatroom.fragmentchatroom.user.UserView
import com.youth.banner.Banner
import com.youth.banner.Transformer

/**
 * Every widget lookup goes through requireView(), which throws IllegalStateException when no view
 * exists, so these methods must only run while the fragment's view is alive.
 */
class FragmentCR:BaseFragment() {
     companion object {
         /**
          * Set by initData and referrerOnCreat. It lives in the companion object, so it is shared
          * by all instances and holds the id from the most recent call.
          */
         var ROOMID = "0"//当前的房间id
         @JvmStatic
         fun newInstance(roomData: RoomData, way: Way): FragmentCR {
             val fragment = FragmentCR()
             val bundle = Bundle()
             bundle.putSerializable("roomData", roomData)
             bundle.putSerializable("way", way)
             fragment.arguments = bundle
             return fragment
         }
     }

     val gson = Gson()

     /**
      * Must be called before initData. activity is lateinit, and initData uses it at once to load
      * the animations, so skipping this call ends in UninitializedPropertyAccessException.
      */
     fun setAc(activity: ActivityChatRoom) {
         this.activity = activity
     }

     lateinit var activity: ActivityChatRoom
     lateinit var rtmView: RtmView
     lateinit var userView: UserView
     lateinit var roomData: RoomData
     lateinit var cRModel: FragmentCRModel
     lateinit var cRHttp: FragmentCRHttp
     lateinit var dialogView: DialogView
     lateinit var animation: Animation
     lateinit var way: Way
     lateinit var giftUtil: GiftUtil
     /**
      * setView maps 0 to 4 onto the seat-status icon. Only 1 also shows the mic toggle; any other
      * value hides it and stops audio mixing.
      */
     var maiStatus = 0//上麦状态，决定麦位按钮图标
     var roomId = ""//房间ID
     var isHome = 0
     /**
      * setView only tells 0 from non-zero. For maiStatus 2 or 3, a non-zero value lets a non-empty
      * queue show its count instead of the plain queue icon.
      */
     var userType = 0
     var isHeight = false
     private var softKeyBoardListener: SoftKeyBoardListener? = null
     /**
      * A null event or an unrecognised code falls through the when and does nothing.
      */
     override fun receiveEvent(event: EventBase<Any>?) {
         when(event?.code){
             1048583->{//说话音量动画
                 animation.setVoiceAnimation(event?.data)
             }
             1048584->{//停止说话动画
                 // The cast requires data to be an Int; any other type throws ClassCastException
                 // here.
                 animation.stopVoice(event?.data as Int)
             }
             1048594->{//收到新消息
                 // Passes the newest message, the last one in the shared list, to the listener.
                 // With an empty list the index is -1, and the catch absorbs the resulting
                 // exception so refreshRv still runs.
                 try {
                     mAnimationListerer?.onMsg(App.agoraRtm.messageBeanList[App.agoraRtm.messageBeanList.size - 1])
                 } catch (e: Exception) {

                 }
                 rtmView.refreshRv()
             }
             1048833->{//未读消息红点
                 // data is parsed from its string form, so it must be integer text. For example, 3
                 // shows the red dot, while 0 or a negative count hides it.
                 if (Integer.valueOf(event.data.toString())>0){
                     requireView().findViewById<ImageView>(R.id.iv_un_read).visibility = View.VISIBLE
                 }else{
                     requireView().findViewById<ImageView>(R.id.iv_un_read).visibility = View.GONE
                 }
             }
         }
     }

     interface OnAnimationListener{
         fun onMsg(msg:RtmMsg)
     }
     /**
      * Stays null until setAnimationListerer is called; the safe call in receiveEvent then skips
      * notification.
      */
     var mAnimationListerer: OnAnimationListener? = null
     fun setAnimationListerer(listerer: OnAnimationListener?) {
         this.mAnimationListerer = listerer;
     }

    /**
     * Order matters here. The animations are loaded before timer.start because onTick uses both.
     * roomData and every helper must exist before setView runs and before the first tick reads
     * rank_msg.
     */
    override fun initData() {
        isRegisterEventBus()
        requireView().findViewById<ImageView>(R.id.iv_un_read).visibility = View.GONE
        inAnim = AnimationUtils.loadAnimation(activity, R.anim.gift_in) as TranslateAnimation
        outAnim = AnimationUtils.loadAnimation(activity, R.anim.left_out) as TranslateAnimation
        // These casts throw if the arguments lack the keys, so the fragment must be created
        // through newInstance.
        roomData = arguments?.getSerializable("roomData") as RoomData
        way = arguments?.getSerializable("way") as Way
        // room_id is converted to text and also published to the shared ROOMID.
        roomId = roomData.room_main_info.chat_info.room_id.toString()
        ROOMID = roomId
        userView = UserView(this, requireView().findViewById(R.id.mRvUser))
        rtmView = RtmView(
            activity,
            this,
            requireView().findViewById(R.id.msgRv),
            requireView().findViewById(R.id.msgRv1)
        )
        rtmView.sendWelcome()
        cRHttp = FragmentCRHttp(this)
        cRModel = FragmentCRModel(this)
        dialogView = DialogView(this)
        animation = Animation(this)
        setBanner(requireView().findViewById(R.id.Banner), roomData.activity_list)
        setView()
        giftUtil = GiftUtil()
        giftUtil.init(activity, requireView().findViewById(R.id.ll_gift_group))
        giftUtil.clearTiming()
        rtmView.setFastMsg()
        // The timer is started only here. CountDownTimer delivers its first onTick right after
        // start, so the ranking strip can appear at once.
        timer.start()
    }

    /**
     * Only swaps the data and re-renders with the helpers built earlier. Use referrerOnCreat when
     * the helpers must be rebuilt for the new data.
     */
    fun referrerData(data: RoomData) {
        roomData = data


        setView()

    }

    /*用新的房间数据重新初始化*/
    fun referrerOnCreat(roomData: RoomData, way: Way) {
        // Repeats initData's construction with new data. It does not register for events, reload
        // the animations, reset the unread dot or start the timer, so the running timer simply
        // reads the new roomData on its next tick.
        this.roomData = roomData
        this.way = way
        roomId = roomData.room_main_info.chat_info.room_id.toString()
        ROOMID = roomId
        userView = UserView(this,requireView().findViewById(R.id.mRvUser))
        rtmView = RtmView(
            activity,
            this,
            requireView().findViewById(R.id.msgRv),
            requireView().findViewById(R.id.msgRv1)
        )
        rtmView.sendWelcome()
        cRHttp = FragmentCRHttp(this)
        cRModel = FragmentCRModel(this)
        dialogView = DialogView(this)
        animation = Animation(this)
        setBanner(requireView().findViewById(R.id.Banner), roomData.activity_list)
        setView()
        giftUtil = GiftUtil()
        giftUtil.init(activity, requireView().findViewById(R.id.ll_gift_group))
        giftUtil.clearTiming()
        rtmView.setFastMsg()
    }

    /**
     * A null or empty list hides the banner. Otherwise each entry's image becomes one slide URL in
     * list order, so a slide's position equals its list index, which the click handler relies on.
     */
    private fun setBanner(
        banner: Banner?,
        bannerList: ArrayList<RoomData.ActivityListBean>?
    ) {
        if (bannerList != null && bannerList.size > 0) {
            banner?.visibility = View.VISIBLE
            val bannerListUrl = arrayListOf<String>()
            var i = 0
            val size = bannerList.size
            while (i < size) {
                bannerListUrl.add("" + bannerList[i].image.toString())
                i++
            }
            //设置图片加载器
            banner?.setImageLoader(GlideImageLoader())
            banner?.setImages(bannerListUrl)
            // Slides advance every 2000 ms.
            banner?.setDelayTime(2000)
            banner?.isAutoPlay(true)
            banner?.setBannerAnimation(Transformer.ScaleInOut)
            // position indexes back into bannerList to find the page to open. Any failure while
            // opening it is printed and otherwise ignored.
            banner?.setOnBannerListener { position ->
                try {
                    H5Toos.loodUrl(
                        "" + bannerList[position].url.toString(),
                        activity
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            banner?.setIndicatorGravity(6)
            banner?.start()
        } else {
            banner?.visibility = View.GONE
        }
    }

    /**
     * Both are assigned in initData. onTick uses them, outAnim through !!, so the timer must not
     * tick before initData has run.
     */
    private var inAnim: android.view.animation.Animation? = null
    private var outAnim: android.view.animation.Animation? = null
    /**
     * A 50 s countdown that ticks every 5 s. onFinish starts it again, so a tick arrives about
     * every 5 s until onDestroy cancels it.
     */
    var timer: CountDownTimer = object : CountDownTimer(50 * 1000, 5 * 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // A tick does nothing when there are no ranking messages.
            if (roomData.room_main_info.chat_info.rank_msg.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.rl_paihang).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.rl_paihang).startAnimation(inAnim)

                // A fresh copy is made on each tick for the scroller. The first entry is shown at
                // once: with ["x"] it stays static, and with ["x", "y"] it scrolls through both.
                val list = arrayListOf<String>()
                list.clear()
                list.addAll(roomData.room_main_info.chat_info.rank_msg)
                requireView().findViewById<AutoScrollTextView>(R.id.tv_link1).text = list[0]
                if (list.size > 1) {
                    requireView().findViewById<AutoScrollTextView>(R.id.tv_link1).setList(list)
                    requireView().findViewById<AutoScrollTextView>(R.id.tv_link1).startScroll()
                } else {
                    requireView().findViewById<AutoScrollTextView>(R.id.tv_link1).stopScroll()
                }
                // Two seconds after sliding in, the strip slides out and stops scrolling. The view
                // checks keep the delayed runnable from touching widgets once the fragment's view
                // is gone.
                Handler().postDelayed(
                    {
                        if (view != null && requireView().findViewById<LinearLayout>(R.id.rl_paihang) != null && requireView().findViewById<AutoScrollTextView>(R.id.tv_link1) != null) {
                            requireView().findViewById<LinearLayout>(R.id.rl_paihang).startAnimation(
                                outAnim
                            )
                            requireView().findViewById<AutoScrollTextView>(R.id.tv_link1).stopScroll()
                        }
                    }, 2000
                )
                // The listener is replaced on every tick. When the slide-out ends, the strip
                // becomes INVISIBLE and stays hidden until the next tick slides it in.
                outAnim!!.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                    override fun onAnimationStart(animation: android.view.animation.Animation) {

                    }

                    override fun onAnimationRepeat(animation: android.view.animation.Animation) {

                    }

                    override fun onAnimationEnd(animation: android.view.animation.Animation) {
                        requireView().findViewById<LinearLayout>(R.id.rl_paihang).visibility =
                            View.INVISIBLE
                    }
                })
            }
        }

        override fun onFinish() {
            this.start()
        }
    }

    /**
     * Re-renders everything derived from roomData and can be called repeatedly. Each call resets
     * the status icon and queue-count views before choosing between them.
     */
    fun setView() {
        requireView().findViewById<TextView>(R.id.tv_fire).text =
            roomData.room_main_info.chat_info.popularity
        // When activity.isGag is set, the mic is closed and its button disabled. The maiStatus
        // block below can still change that button's icon and visibility.
        if (activity.isGag) {//如果被禁麦
            requireView().findViewById<ImageView>(R.id.imMai).setImageResource(R.drawable.chat_room_jinmai)
            App.agoraVoice.closeMai()
            requireView().findViewById<ImageView>(R.id.imMai).setEnabled(false)
        } else {
            requireView().findViewById<ImageView>(R.id.imMai).setEnabled(true)
        }
        // These refreshes run before the maiStatus switch, so the switch sees any field they
        // update.
        DataProcessing.formatting(this)
        userView.referrerData()
        animation.refresh()
        //设置上麦图标
        requireView().findViewById<LinearLayout>(R.id.llMaiGLStatus).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imMaiStatus).visibility = View.VISIBLE
        when (maiStatus) {
            0 -> requireView().findViewById<ImageView>(R.id.imMaiStatus)
                .setImageResource(R.drawable.chat_room_shangmai)
            1 -> requireView().findViewById<ImageView>(R.id.imMaiStatus)
                .setImageResource(R.drawable.chat_room_lizuo)
            // For statuses 2 and 3, userType 0 always gets the plain queue icon; other user types
            // may see a count instead.
            2, 3 -> if (userType == 0) {
                requireView().findViewById<ImageView>(R.id.imMaiStatus)
                    .setImageResource(R.drawable.chat_room_paimai)
            } else {
                // Queue display: an empty list shows the queue icon, 5 entries show "5", and 150
                // entries show "99+".
                val executionRecord_wheat_list = roomData.room_main_info.row_wheat_list
                //有排麦记录时显示排麦人数
                if (executionRecord_wheat_list.size < 1) {
                    requireView().findViewById<ImageView>(R.id.imMaiStatus)
                        .setImageResource(R.drawable.chat_room_paimai)
                } else {
                    requireView().findViewById<ImageView>(R.id.imMaiStatus).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llMaiGLStatus).visibility =
                        View.VISIBLE
                    if (executionRecord_wheat_list.size > 99) {
                        requireView().findViewById<TextView>(R.id.tvMaiGLCont).text =
                            "99+"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvMaiGLCont).text =
                            executionRecord_wheat_list.size.toString() + ""
                    }
                }
            }
            // Status 4 sets its own icon. Any other unlisted value leaves imMaiStatus with
            // whatever icon it already had.
            4 -> requireView().findViewById<ImageView>(R.id.imMaiStatus)
                .setImageResource(R.drawable.chat_room_jinpai)
            else -> {
            }
        }

        dialogView.updateQueue()

        // Only maiStatus 1 keeps the mic button; its icon mirrors isOpenMai, and the NoChange
        // calls apply that state. Every other status hides the button, stops audio mixing, reports
        // music status "0" with the current music fields and calls activity.stopBanType.
        if (maiStatus == 1) {
            requireView().findViewById<ImageView>(R.id.imMai).visibility = View.VISIBLE
            //判断禁麦开麦
            if (App.agoraVoice.isOpenMai) {
                requireView().findViewById<ImageView>(R.id.imMai)
                    .setImageResource(R.drawable.chat_room_kaimai)
                App.agoraVoice.openMaiNoChange()
            } else {
                requireView().findViewById<ImageView>(R.id.imMai)
                    .setImageResource(R.drawable.chat_room_jinmai)
                App.agoraVoice.closeMaiNoChange()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.imMai).visibility = View.GONE
            App.agoraVoice.mRtcEngine.stopAudioMixing()
            // The !! operators require musicName, musicUrl, musicIsOpenMai and athor to be
            // non-null. Otherwise this throws NullPointerException on every render where maiStatus
            // is not 1.
            App.application.setMusicStatus(
                "0",
                App.application.musicName!!,
                App.application.musicUrl!!,
                App.application.musicIsOpenMai!!,
                App.application.athor!!
            )
            App.agoraVoice.closeMaiNoChange()
            activity.stopBanType()
        }

        // Any value other than "0" counts as a closed screen. Type-1 messages are removed from the
        // shared list in App.agoraRtm itself, not from a copy, and the list view is then
        // refreshed.
        if (roomData.room_main_info.chat_info.is_close_screen != "0") {//关闭公屏，清空消息
            // removeIf needs API 24 (N); older devices use the equivalent iterator removal below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                App.agoraRtm.messageBeanList.removeIf { messageBean: RtmMsg ->
                    messageBean.type == 1
                }
            } else {
                val iterator = App.agoraRtm.messageBeanList.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().type == 1) {
                        iterator.remove()
                    }
                }
            }
            rtmView.refresh()
        }
    }

    /**
     * Each view passed here has a matching branch in onWidgetsClick. A new clickable view needs
     * both an entry here and a branch there.
     */
    override fun setListeners() {
        click(
            requireView().findViewById<ImageView>(R.id.imFace),
            requireView().findViewById<TextView>(R.id.tvInput),
            requireView().findViewById<ImageView>(R.id.imMai),
            requireView().findViewById<ImageView>(R.id.imGift),
            requireView().findViewById<FrameLayout>(R.id.flMsg),
            requireView().findViewById<ImageView>(R.id.imMore),
            requireView().findViewById<ImageView>(R.id.imMaiStatus),
            requireView().findViewById<ImageView>(R.id.imSend),
            requireView().findViewById<FrameLayout>(R.id.fr_seat),
            requireView().findViewById<FrameLayout>(R.id.flNotice),
            requireView().findViewById<ImageView>(R.id.imNoticeClose),
            requireView().findViewById<ImageView>(R.id.imNotice),
            requireView().findViewById<LinearLayout>(R.id.llMaiGLStatus),
            requireView().findViewById<ImageView>(R.id.imHaveMsg),
            requireView().findViewById<ImageView>(R.id.imHaveMsg1)
        )
        setSoftKeyBoardListener()
    }

    /*根据软键盘的显示与隐藏切换界面*/
    private fun setSoftKeyBoardListener() {
        softKeyBoardListener = SoftKeyBoardListener(activity)
        softKeyBoardListener?.setListener(object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                changeViewOpensoft()
            }

            override fun keyBoardHide(height: Int) {
                changeViewclosesoft()
            }
        })
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            R.id.imFace -> dialogView.showFace()
            R.id.tvInput -> FindUtils.getInstance().HideShowSoftKey(activity)

            // The toggle reads App.agoraVoice.isOpenMai rather than the current icon, so the icon
            // is resynced with the real mic state on every press.
            R.id.imMai -> {
                if (App.agoraVoice.isOpenMai) {
                    App.agoraVoice.closeMai()
                    requireView().findViewById<ImageView>(R.id.imMai)
                        .setImageResource(R.drawable.chat_room_jinmai)
                } else {
                    App.agoraVoice.openMai()
                    requireView().findViewById<ImageView>(R.id.imMai)
                        .setImageResource(R.drawable.chat_room_kaimai)
                }
            }
            R.id.imNotice -> {
                // A null or empty notice shows a toast; any other text opens the notice panel.
                // Tapping the panel or its close button hides it again.
                val notice = roomData.room_main_info.chat_info.announcement
                if ((notice == null || notice == "")) {
                    ToastUtil.show("暂无公告")
                } else {
                    requireView().findViewById<FrameLayout>(R.id.flNotice).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvNoticeCont).text = notice
                }
            }
            R.id.flNotice -> requireView().findViewById<FrameLayout>(R.id.flNotice).visibility =
                View.GONE
            R.id.imNoticeClose -> requireView().findViewById<FrameLayout>(R.id.flNotice).visibility =
                View.GONE
            R.id.imGift -> mOnGiftClickListerer?.onGiftClick()
            R.id.flMsg -> startActivity(
                Intent(
                    context,
                    MessageDialogActivity::class.java
                )
            )
            R.id.imMore -> dialogView.roomFunction()
            R.id.imMaiStatus -> cRModel.clickMaiStatus()
            R.id.llMaiGLStatus -> {
                cRModel.clickMaiStatus()
            }
            // A message is sent only if the screen is open, the trimmed text is non-empty,
            // Check.isFastTowClick returns true and the network is connected. The empty, rate and
            // network failures toast without clearing the input; the closed-screen case toasts and
            // clears it.
            R.id.imSend -> {
                if (roomData.room_main_info.chat_info.is_close_screen == "0") {
                    if (requireView().findViewById<EditText>(R.id.edContent).text.toString().trim().isNotEmpty()) {
                        if (!Check.isFastTowClick()) {
                            ToastUtil.show("发送消息频率太快，请稍后发送")
                            return
                        }
                        if (!Check.isNetworkConnected(activity)) {
                            ToastUtil.show("请检查网络")
                            return
                        }
                        // The text is trimmed before filtering, and the trimmed text was
                        // checked for emptiness above.
                        var venues = requireView().findViewById<EditText>(R.id.edContent).text.toString().trim()
                        val arr = SP.getPublickey("sensitive_words").split("/n".toRegex())
                            .toTypedArray()
                        //将敏感词替换为 **
                        for (i in arr.indices.reversed()) {
                            if (venues.contains(arr[i]) && !(arr[i] == "")) {
                                venues = venues.replace(arr[i], "**")
                            }
                        }
                        // The filtered text is what gets sent, and the input is cleared only after
                        // a send.
                        rtmView.sendMsgText(venues)
                        requireView().findViewById<EditText>(R.id.edContent).text.clear()
                    } else {
                        ToastUtil.show("请输入文字")
                    }
                } else {
                    ToastUtil.show("当前公屏已关闭,暂时无法发送消息")
                    requireView().findViewById<EditText>(R.id.edContent).text.clear()
                }
            }
            // Tapping the overlay shown while typing hides the keyboard. The keyboard listener
            // then calls changeViewclosesoft.
            R.id.fr_seat -> SoftKeyboardUtils.hideSoftKeyboard(activity)
            // Either new-message indicator calls setFastMsg and hides only itself.
            R.id.imHaveMsg -> {
                rtmView.setFastMsg()
                requireView().findViewById<ImageView>(R.id.imHaveMsg).visibility = View.GONE
            }
            R.id.imHaveMsg1 -> {
                rtmView.setFastMsg()
                requireView().findViewById<ImageView>(R.id.imHaveMsg1).visibility = View.GONE
            }
            else -> {
            }
        }
    }

    interface OnGiftClickListener {
        fun onGiftClick()
    }

    interface OnGZListener {
        fun onGZ(gz: Int)
    }

    var mOnGiftClickListerer: OnGiftClickListener? = null

    fun setmOnGiftClickListerer(listerer: OnGiftClickListener?) {
        this.mOnGiftClickListerer = listerer
    }

    var mGZListerer: OnGZListener? = null
    fun setGZListerer(listerer: OnGZListener?) {
        this.mGZListerer = listerer
    }

    /**
     * Mirrors changeViewclosesoft: each view set here gets the opposite visibility there, so the
     * two methods must be changed together. Only this side requests focus for the input.
     */
    fun changeViewOpensoft() {
        requireView().findViewById<EditText>(R.id.edContent).requestFocus()
        requireView().findViewById<ImageView>(R.id.iv_bg).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.flInput).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.fr_seat).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlMsg1).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlMsg).visibility = View.VISIBLE

    }

    fun changeViewclosesoft() {
        requireView().findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flInput).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.fr_seat).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlMsg1).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlMsg).visibility = View.GONE
    }

    /**
     * The first argument joins sender, receiver and gift image, so "A" + "B" + "g.png" gives
     * "ABg.png", and a null userNme contributes the text "null". giftNum must be integer text such
     * as "3", otherwise toInt throws NumberFormatException.
     */
    fun showGift(
        userHead: String?,
        userNme: String?,
        giveUserName: String,
        giftImage: String,
        giftNum: String
    ) {
        giftUtil.showGift(
            userNme + giveUserName + giftImage,
            userHead,
            giftImage,
            userNme,
            giveUserName,
            giftNum.toInt()
        )
    }


    override fun bindLayout(): Int {
        return R.layout.fragment_cr
    }

    /**
     * Stops the ranking scroller while the fragment is paused. The timer keeps running and can
     * start scrolling again on its next tick.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<AutoScrollTextView>(R.id.tv_link1).stopScroll()
    }

    /**
     * Cancelling here ends the restart loop that onFinish would otherwise continue.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}

/**
 * These are the same strings as the bundle keys written in newInstance and read in initData.
 */
private const val ARG_PARAM1 = "roomData"
private const val ARG_PARAM2 = "way"
