/*
 * Runs a one-to-one chat screen. In initData a ChatPresenter is built for the C2C conversation
 * named by the "perfect_number" argument, and the presenter answers through the ChatView
 * callbacks. Those callbacks wrap each TIMMessage with MessageFactory and keep the result in
 * messageList, which a ChatAdapter shows in a ListView. Outgoing text, images, voice, video, gifts
 * and chat-room invites are built as Message objects and handed to presenter.sendMessage; each
 * send that succeeds also posts a short text summary to the server. Touch and scroll listeners
 * slide the header in or out and load older history at the top of the list. Lifecycle flags decide
 * when messages are marked read.
 */
package com.beltalia.momo.module.msg.im.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.imagepicker.GlideImageLoader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.base_util.view.FlowTagLayout
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.RecorderUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.SoftKeyboardUtils
import com.beltalia.momo.entity.ChatRoomInfo
import com.beltalia.momo.entity.ChatUserInfo
import com.beltalia.momo.entity.CustomMessage
import com.beltalia.momo.entity.FileMessage
import com.beltalia.momo.entity.ImageMessage
import com.beltalia.momo.entity.Message
import com.beltalia.momo.entity.MessageBean
import com.beltalia.momo.entity.TextMessage
import com.beltalia.momo.entity.VideoMessage
import com.beltalia.momo.entity.VoiceMessage
import com.beltalia.momo.module.chatroom.agorartm.SVGAPlayer
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.msg.im.manage.ChatPresenter
import com.beltalia.momo.module.msg.im.manage.MessageFactory
import com.beltalia.momo.module.msg.im.manage.MsgGiftTools
import com.beltalia.momo.module.msg.im.manage.MsgTools
import com.beltalia.momo.module.msg.im.view.ChatInput
import com.beltalia.momo.module.msg.im.view.VoiceSendingView
import com.beltalia.tim.ChatStateInfo
import com.beltalia.tim.manage.ChatView
import com.rxjava.rxlife.life
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageStatus
import com.tencent.imsdk.ext.message.TIMMessageDraft
import com.tencent.imsdk.ext.message.TIMMessageExt
import com.tencent.imsdk.ext.message.TIMMessageLocator

import io.reactivex.rxjava3.functions.Consumer

import java.io.File

private const val PERFECT_NUMBER = "perfect_number"
private const val USER_ID = "user_id"

/**
 * 聊天系统界面
 */
class ChatFragment : BaseFragment(), ChatView,MsgGiftTools.SendGiftCallback{

    /**
     * Stays null until setHeaderViewData builds it. Every use goes through ?., so refreshes,
     * scrolls and listener setup done before that call do nothing.
     */
    private var adapter: ChatAdapter? = null
    /**
     * Y position of the last touch event handled. ACTION_MOVE resets it each time, so each step
     * measures only the new distance.
     */
    private var downY: Float = 0.toFloat()
    /**
     * True while the list is being dragged or flung, and false once it goes idle.
     */
    var scrollFlag = false//标记是否滑动
    /**
     * True after hideDynamicTypeMenu has slid the header up, false after showDynamicTypeMenu. It
     * starts false because the header is shown at first.
     */
    private var isHide:Boolean=false
    /**
     * Sum of absolute vertical steps since ACTION_DOWN, compared with the thresholds 60 (show) and
     * 50 (hide). Example: moves of 20, 25 and 18 give 63, which passes the show threshold.
     */
    private var moveY=0
    private var svgaPlayer: SVGAPlayer? = null
    /**
     * Peer identifier for the conversation. It is passed to ChatPresenter and used as the target
     * of the server summary call.
     */
    private var perfectNumber: String? = null//私聊对象标识
    /**
     * Peer user id, used to open the profile page, for gift sending and for follow requests.
     */
    private var userId:String? = null

    override fun bindLayout() = R.layout.fragment_chat_fragment

    /**
     * Reads the arguments and builds the presenter, the gift tools and the SVGA player. The
     * presenter is only started later, in initWidgets, so it must exist before that point or
     * presenter?.start() is skipped.
     */
    override fun initData() {
        //是否注册EventBus
        isRegisterEventBus()
        // With no arguments, both ids stay null and the presenter is built with a null peer.
        if (arguments != null) {
            perfectNumber = arguments!!.getString("perfect_number")
            userId = arguments!!.getString("user_id")
        }
        // The presenter reports back through this fragment's ChatView methods, such as
        // showMessage, onSendMessageSuccess and onSendMessageFail.
        presenter = ChatPresenter(this, perfectNumber, TIMConversationType.C2C)
        activity?.also {
            // This fragment is passed as the SendGiftCallback, so a successful gift request comes
            // back in sendGiftHttpSuccess. That method then sends the gift message.
            msgGiftTools = MsgGiftTools(view?.findViewById<RelativeLayout>(R.id.gift_layout_rl), view?.findViewById<ChatInput>(R.id.chat_message_lnput), userId,it,this)
        }
        activity?.also {
            // Needs the fragment view and big_gift_rl to exist already, because the !! throws
            // otherwise.
            svgaPlayer = SVGAPlayer(it, view?.findViewById<RelativeLayout>(R.id.big_gift_rl)!!)
            svgaPlayer!!.initSVGAPlayer(false)
        }
    }

    override fun initWidgets() {
        // Registers this fragment as the ChatView of the input bar, together with the literal "2".
        view?.findViewById<ChatInput>(R.id.chat_message_lnput)?.setChatView(this, "2")
        var mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.stackFromEnd = true
        // Normal transcript mode makes the ListView jump to the bottom on data changes only when
        // the last item is already visible. showMessage scrolls explicitly for that reason.
        view?.findViewById<ListView>(R.id.chat_message_rv)?.transcriptMode = ListView.TRANSCRIPT_MODE_NORMAL
        // The touch listener returns false, so the ListView still handles the scroll itself. A
        // touch-down closes the input panel and the gift panel, and moves decide whether the
        // header slides.
        view?.findViewById<ListView>(R.id.chat_message_rv)?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                when (event!!.action) {
                    // Each new gesture starts counting distance from zero.
                    MotionEvent.ACTION_DOWN -> {
                        downY = event.y
                        moveY=0
                        // Collapses whatever panel the input bar has open, so the list gets the
                        // space.
                        view?.findViewById<ChatInput>(R.id.chat_message_lnput)?.inputMode = ChatInput.InputMode.NONE
                        msgGiftTools?.apply {
                            closeGift()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: down at y=500, then moves to 480 and 450, gives moveY = 20 + 30
                        // = 50.
                        moveY+=Math.abs(event.y- downY).toInt()
                        // Finger moving up. The header is brought back only when it is fully off
                        // screen, currently hidden, and the gesture has travelled more than 60 px.
                        if(downY>event.y){
                            // getLocalVisibleRect returns false when no part of the header is on
                            // screen.
                            if(!view?.findViewById<View>(R.id.headerView)!!.getLocalVisibleRect(Rect())){
                               if(isHide && moveY>60){
                                   showDynamicTypeMenu()
                                    // With fewer than 10 messages, the spacer is shown together
                                    // with the header. This matches the rule showMessage(list)
                                    // applies after loading.
                                    if(messageList.size<10){
                                       view?.findViewById<View>(R.id.space_v)?.visibility=View.VISIBLE
                                    }
                               }
                            }
                        }else {
                            // Finger moving down while the header is still visible. Moving more
                            // than 50 px hides it and, for short lists, removes the spacer.
                            if(view?.findViewById<View>(R.id.headerView)!!.getLocalVisibleRect(Rect())){
                               if(!isHide && moveY>50){
                                   hideDynamicTypeMenu()
                                   if(messageList.size<10){
                                       view?.findViewById<View>(R.id.space_v)?.visibility=View.GONE
                                   }
                               }
                            }
                        }
                        // Resetting the anchor keeps moveY a sum of step lengths. Measuring from
                        // the original down point would count earlier distance again on every
                        // move.
                        downY = event.y
                    }
                    // The final step is added, but moveY is not read again until the next gesture
                    // resets it.
                    MotionEvent.ACTION_UP -> {
                        moveY+=Math.abs(event.y- downY).toInt()
                        downY = event.y
                    }
                    else -> {
                    }
                }
                // Not consuming the event leaves scrolling and the long-press context menu
                // working.
                return false
            }
        })
        // The scroll listener tracks whether the list is moving, and loads history when scrolling
        // stops at the top.
        view?.findViewById<ListView>(R.id.chat_message_rv)?.setOnScrollListener(object : AbsListView.OnScrollListener{
            var lastVisibleItemPosition=0
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                when (scrollState) {
                    // A fling and a finger drag both count as scrolling.
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING -> scrollFlag = true
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> scrollFlag = true
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        scrollFlag = false
                        val lastVisiblePosition = view?.lastVisiblePosition
                        val totalItemCount = view?.count
                        // 滑到顶部时加载更早的消息
                        if(view?.firstVisiblePosition==0){
                            // Requests messages older than the current oldest entry, or from the
                            // start when the list is empty. The results arrive in
                            // showMessage(MutableList), which prepends them. Every idle stop at
                            // position 0 repeats the request with the list's new oldest message.
                            presenter?.getMessage(if (messageList.size>0) messageList[0].message else null,true)
                        }
                    }
                }

            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                Log.e("scrollY",moveY.toString())
                if (scrollFlag) {
                    if (firstVisibleItem < lastVisibleItemPosition || firstVisibleItem > lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }

        }
        )
        // Starts the presenter once the listeners are attached, so the first loaded batch can be
        // shown and scrolled.
        presenter?.start()
    }

    override fun setListeners() {
        view?.findViewById<ListView>(R.id.chat_message_rv)?.apply {
            // Makes long-press on a row call onCreateContextMenu and onContextItemSelected.
            registerForContextMenu(this)
        }
        // Attaches the row-click handler only if the adapter already exists when this runs.
        adapter?.setOnItemClickListener {
            startActivity(Intent(activity, ActivityUserHome::class.java)
                    .putExtra("user_id",userId))
        }
    }

    /**
     * 发送文本消息
     */
    override fun sendText() {
        // Blocks the send when the trimmed input contains any configured sensitive word. Otherwise
        // it sends the text and clears the input.
        val message: Message
        val editT = view?.findViewById<ChatInput>(R.id.chat_message_lnput)?.text.toString()
        val editText = editT.trim()
        // The word list is stored in SP under "sensitive_words" and is split into entries on the
        // sequence "/n".
        val shield_words = SP.getPublickey("sensitive_words")
        val shieldWords = shield_words.split("/n".toRegex()).toTypedArray()//屏蔽词
        var shows = false
        // The loop order does not matter: any single match blocks the send.
        for (i in shieldWords.indices.reversed()) {
            val shieldWord = shieldWords[i]
            // Empty entries are skipped because contains("") is always true and would block every
            // message.
            if (shieldWord == "") continue
            if (editText.contains(shieldWord)) shows = true
        }
        // On a match, only a toast is shown. The input keeps its text so it can be edited.
        if (shows) {
            ToastUtil.show("发送失败，您发送的内容含有违规词汇")
        } else {
            // The message is built from the input's getText(), not from the trimmed copy used for
            // the check.
            message = TextMessage(view?.findViewById<ChatInput>(R.id.chat_message_lnput)!!.getText())
            presenter?.sendMessage(message.message)
            // The input is cleared only after the message has been handed to the presenter.
            view?.findViewById<ChatInput>(R.id.chat_message_lnput)?.setText("")
        }
    }

    /**
     * 发送图片消息
     */
    override fun sendImage() {
        // Opens the picker in gallery mode (isTake false) for one image. The result returns to
        // onActivityResult under SELECT_PIC_CODE.
        activity?.also {  selectPic(it, false,maxNumber = 1, crop = false, requestCode = SELECT_PIC_CODE)}
    }

    /**
     * 发送照片
     */
    override fun sendPhoto() {
        // Same as sendImage, but with isTake true, which is passed to the picker as the "TAKE"
        // extra.
        activity?.also {  selectPic(it, true,maxNumber = 1, crop = false, requestCode = SELECT_PIC_CODE)}
    }

    /**
     * 发送文件消息
     */
    override fun sendFile() {
    }

    /**
     * 视频（小视频）
     */
    override fun videoAction() {

    }

    /**
     * 显示草稿
     * @param draft 草稿
     */
    override fun showDraft(draft: TIMMessageDraft?) {
        // Appends the draft's text to whatever the input already holds, rather than replacing it.
        view?.findViewById<ChatInput>(R.id.chat_message_lnput)?.text?.append(TextMessage.getString(draft?.elems, activity))
    }

    //sending
    override fun sending() {
        // Typing notices are sent only when the conversation type is C2C. They go out as online
        // messages through sendOnlineMessage.
        if (type == TIMConversationType.C2C) {
            val message = CustomMessage(CustomMessage.Type.TYPING)
            presenter?.sendOnlineMessage(message.message)
        }
    }

    /**
     * 显示消息
     * @param message 消息
     */
    override fun showMessage(message: TIMMessage?) {
        // A null message only redraws the list, for example after a status change inside existing
        // entries.
        if (message == null) {
            adapter?.notifyDataSetChanged()
        } else {
            // MessageFactory may return null for a message it cannot wrap. That message is then
            // not listed, but the read and gift handling below still runs.
            val mMessage = MessageFactory.getMessage(message)
            if (mMessage != null ) {
                // Custom messages, such as typing notices, are never added to the list.
                if(mMessage !is CustomMessage){
                    // setHasTime gets the previous last message, or null for the first one. It
                    // must run before the add, or the last element would be the new message
                    // itself.
                    if (messageList.size == 0) {
                        mMessage.setHasTime(null)
                    } else {
                        val msg = messageList[messageList.size - 1]
                        val lastMessage = msg.message
                        mMessage.setHasTime(lastMessage)
                    }
                    messageList.add(mMessage)
                    adapter?.notifyDataSetChanged()
                    // Scrolls to the new last row. With no adapter the count is 0 and no scroll
                    // happens.
                    val numItems = adapter?.count ?: 0
                    if (numItems > 0) {
                        val lsvListView=view?.findViewById<ListView>(R.id.chat_message_rv)
                        lsvListView?.apply {
                            setSelection(numItems - 1)
                        }

                    }
                }
            }
            // Marks the conversation read only while the fragment is resumed and not hidden.
            if (visible) presenter?.readMessages()
            // Collects all elements so their text can be rebuilt. isReceiveGift ends up true when
            // at least one element is of type Text.
            val elemList = ArrayList<TIMElem>()
            var isReceiveGift=false
            for(i in 0 until message.elementCount){
                elemList.add(message.getElement(i))
                if(message.getElement(i).type== TIMElemType.Text) isReceiveGift=true
            }
            var strSpannableStringBuilder= TextMessage.getString(elemList,context)
            // When no Text element exists, a leading space is put in front of the built string.
            if(!isReceiveGift) strSpannableStringBuilder.insert(0," ")
            val sendMsg = strSpannableStringBuilder.toString()
            // Gift payloads have the form "[gift]" followed by JSON, as built in
            // sendGiftHttpSuccess. Every "[gift]" marker is stripped and the rest is parsed as
            // extroInfo to play its image_file animation.
            if(sendMsg.contains("[gift]")){
               try {
                   // Malformed JSON throws inside the try. It is only logged, and the message
                   // stays in the list.
                   val info: MessageBean.extroInfo? = Gson().fromJson<MessageBean.extroInfo>(sendMsg.replace(Regex("\\[gift]"),""),
                            object :TypeToken<MessageBean.extroInfo>(){}.type)
                   if (info != null) svgaPlayer?.startSVGAPlay(info.image_file)
               } catch (e: Exception) {
                   e.printStackTrace()
               }
            }
        }
    }

    /**
     * 显示消息 从头部添加
     * @param messages 消息
     */
    override fun showMessage(messages: MutableList<TIMMessage>?) {
        // Counts how many messages were actually prepended. setSelection(j) then keeps the row the
        // user was looking at in place. Example: 20 fetched, 2 of them TYPING gives j=18, and the
        // old first row stays on screen.
        var j=0
        if(messages!=null){
            // Each kept message is inserted at index 0, so the input's last element ends up at the
            // top. Example: input messages 0, 1, 2 give a list front of 2, 1, 0.
            for(i in messages.indices){
                var mMessage= MessageFactory.getMessage(messages[i])
                // Skips messages the factory cannot wrap and messages whose status is HasDeleted.
                if(mMessage!=null && messages[i].status()!= TIMMessageStatus.HasDeleted) {
                    if(mMessage is CustomMessage){
                        // TYPING and INVALID custom messages are dropped. Other custom types are
                        // listed like ordinary messages.
                        if((mMessage as CustomMessage).type==CustomMessage.Type.TYPING ||
                                (mMessage as CustomMessage).type==CustomMessage.Type.INVALID){

                        }else{
                            j++
                            if(i!=messages.size-1){
                                // Passes messages[i + 1], the input message placed just above this
                                // one, to setHasTime. This holds even if that message is itself
                                // skipped.
                                mMessage.setHasTime(messages[i + 1]);
                                messageList.add(0,mMessage);
                            }else{
                                // The last input message becomes the new top row, so it has no
                                // neighbour above it and gets null.
                                mMessage.setHasTime(null);
                                messageList.add(0,mMessage);
                            }
                        }
                    }else{
                        j++
                        if(i!=messages.size-1){
                            mMessage.setHasTime(messages[i + 1]);
                            messageList.add(0,mMessage);
                        }else{
                            mMessage.setHasTime(null);
                            messageList.add(0,mMessage);
                        }
                    }
                }
            }
        }

        // The spacer is shown only for lists under 10 messages while the header is not hidden;
        // otherwise it is removed.
        if(messageList.size<10 && !isHide){
            view?.findViewById<View>(R.id.space_v)?.visibility=View.VISIBLE
        }else{
            view?.findViewById<View>(R.id.space_v)?.visibility=View.GONE
        }
        adapter?.notifyDataSetChanged()
        val mLvListView=view?.findViewById<ListView>(R.id.chat_message_rv)
        mLvListView?.apply {
            setSelection(j)
        }
        // Marks messages read once, after the first batch that arrives while the fragment is
        // visible. If the first batch arrives while hidden, isFirst stays true so a later batch
        // can do it.
        if(visible && isFirst){
            isFirst=false
            presenter?.readMessages()
        }
    }
    private var isFirst=true

    //显示通知
    override fun showToast(msg: String?) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 发送游戏
     */
    override fun sendGame() {
        // Sends a text message with a fixed literal as its content.
        try {
            val message = TextMessage("JSPUSHH5|")
            presenter?.sendMessage(message.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 清空所有消息
     */
    override fun clearAllMessage() {
        messageList.clear()
    }

    /**
     * Shows the recording overlay before starting the recorder.
     */
    override fun startSendVoice() {
        view?.findViewById<VoiceSendingView>(R.id.voice_sending)?.visibility = View.VISIBLE
        view?.findViewById<VoiceSendingView>(R.id.voice_sending)?.showRecording()
        recorder.startRecording()
    }

    override fun endSendVoice() {
        // The same teardown as cancelSendVoice. The overlay is released and hidden before the
        // recording stops.
        view?.findViewById<VoiceSendingView>(R.id.voice_sending)!!.release()
        view?.findViewById<VoiceSendingView>(R.id.voice_sending)?.visibility = View.GONE
        recorder.stopRecording()
        // Only intervals from 1 to 60 inclusive are sent. Example: 0 shows the too-short toast, 61
        // shows the too-long toast, and 45 sends VoiceMessage(45, path).
        if (recorder.getTimeInterval() < 1) Toast.makeText(activity, resources.getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show()
        else if (recorder.getTimeInterval() > 60) Toast.makeText(activity, resources.getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show()
        else {
            val message = VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath())
            presenter?.sendMessage(message.message)
        }
    }

    override fun cancelSendVoice() {
        view?.findViewById<VoiceSendingView>(R.id.voice_sending)!!.release()
        view?.findViewById<VoiceSendingView>(R.id.voice_sending)?.visibility = View.GONE
        recorder.stopRecording()
        // The recording is stopped and discarded, and the chat_video_too_short string is shown.
        Toast.makeText(activity, resources.getString(R.string.chat_video_too_short), Toast.LENGTH_SHORT).show()
    }

    /**
     * 显示礼物窗口
     */
    override fun showGift() {
        // The keyboard is hidden before the gift panel opens.
        SoftKeyboardUtils.hideSoftKeyboard(activity)
        if(msgGiftTools!=null){
            msgGiftTools?.apply {
                setGift()
            }
        }
    }

    /**
     * 发送视频
     */
    override fun sendVideo(fileName: String?) {
        // Builds a VideoMessage from the given file name and sends it through the presenter.
        val message = VideoMessage(fileName)
        presenter?.sendMessage(message.message)
    }

    /**
     * 发送消息成功
     */
    override fun onSendMessageSuccess(message: TIMMessage?) {
        // Only non-null messages are reported to the server through sendSendMessageSuccessHttp.
        if(message!=null)sendSendMessageSuccessHttp(message)
    }

    /**
     * 发送消息失败
     */
    override fun onSendMessageFail(code: Int, desc: String?, message: TIMMessage?) {
        try {
            // A null message throws at the !!. The catch then skips the whole handler, including
            // the code 20007 toast.
            val timMessageLocator = message!!.msgUniqueId
            for( mMessage in messageList){
                val tempMessage = mMessage.message
                // Messages are matched by msgUniqueId. For code 80001 the matching list entry gets
                // the chat_content_bad description and the list is redrawn.
                if(tempMessage.msgUniqueId== timMessageLocator && code == 80001) {
                    mMessage.setDesc(getString(R.string.chat_content_bad))
                    adapter?.notifyDataSetChanged()
                }
            }
            // Code 20007 shows a long toast in the middle of the screen.
            if (code == 20007) {
                val toast = Toast.makeText(activity, "对方已把你加入黑名单，无法接受到你的消息", Toast.LENGTH_LONG)
                toast.show()
                toast.setGravity(Gravity.CENTER, 0, 0)
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示撤回消息
     */
    override fun showRevokeMessage(timMessageLocator: TIMMessageLocator?) {
        // A revoke only redraws the list: the entry stays in messageList, and its display depends
        // on how the adapter renders the revoked message.
        if(timMessageLocator!=null){
            for( mMessage in messageList){
                val tempMessage = mMessage.message
                val ext = TIMMessageExt(tempMessage)
                // TIMMessageExt.checkEquals compares each listed message with the locator.
                if(ext.checkEquals(timMessageLocator)){
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun sendGangUp() {
        // An invite is sent only when the peer data has a chat_room with a non-empty room_id.
        // Otherwise a toast says no chat room exists.
        if (otherUserData.chat_room != null && otherUserData.chat_room.room_id != null && otherUserData.chat_room.room_id != "") {
            try {
                var chatRoomInfo=ChatRoomInfo()
                chatRoomInfo.roomNum=otherUserData.chat_room.roomNum
                chatRoomInfo.room_id=otherUserData.chat_room.room_id
                chatRoomInfo.room_name=otherUserData.chat_room.room_name
                chatRoomInfo.head_pic=otherUserData.chat_room?.head_pic
                // The invite is a text message of the form "[ltschatroom]" followed by JSON.
                // sendSendMessageSuccessHttp checks for the same marker.
                val cs = "[ltschatroom]"+Gson().toJson(chatRoomInfo)
                val msg = TextMessage(cs)
                presenter?.sendMessage(msg.message)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else ToastUtil.show("你还没有创建聊天室")
    }

    /**
     * 创建长按菜单
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // info.position is used directly as a messageList index, so list rows and messageList
        // entries must stay aligned one-to-one.
        val info = menuInfo as AdapterView.AdapterContextMenuInfo
        val message = messageList[info.position]
        // Menu ids: 1 delete (always), 2 resend (failed sends), 4 revoke (own sent messages), 3
        // save (file messages) and 5 copy (text). onContextItemSelected switches on these ids.
        menu.add(0, 1, 0, getString(R.string.chat_del))
        // Resend and revoke exclude each other: a failed message never offers revoke.
        if (message.isSendFail) menu.add(0, 2, 0, getString(R.string.chat_resend))
        else if (message.message.isSelf) menu.add(0, 4, 0, getString(R.string.chat_pullback))
        if (message is FileMessage) menu.add(0, 3, 0, getString(R.string.chat_save))
        if (message is TextMessage) {
          var s: String =message.summary.trim()+""
          // Copy is offered only for non-empty text summaries that are not gift payloads.
          if(!s.contains("[gift]") &&s!="")   menu.add(0, 5, 0,"复制")
        }

    }

    /**
     * 菜单点击事件
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        // Guards against a position that no longer exists, for example when the list shrank while
        // the menu was open.
        if (info.position < messageList.size) {
            val message = messageList[info.position]
            when (item.itemId) {
                // Calls remove() on the message first, then drops it from the list and redraws.
                1 -> {
                    message.remove()
                    messageList.removeAt(info.position)
                    adapter?.notifyDataSetChanged()
                }
                2 -> {
                    // The failed entry is removed before resending. The new send is not added back
                    // to the list here.
                    messageList.remove(message)
                    presenter?.sendMessage(message.message)
                }
                3 -> message.save()
                // Asks the presenter to revoke the message. The list is only redrawn later,
                // through showRevokeMessage.
                4 -> presenter?.revokeMessage(message.message)
                5-> textCop(message.summary)
            }
        }
        // Returns the superclass result, whichever menu item was chosen.
        return super.onContextItemSelected(item)
    }

    //复制
    private fun textCop(str:String){
        // Puts the text on the system clipboard under the label "Label".
        var cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        var data = ClipData.newPlainText("Label",str)
        cm.setPrimaryClip(data)
    }

    // activity result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are compressed one by one. Each image opens ImagePreviewActivity with the
        // compressed file, or with the original path if compression fails. Each preview returns
        // under IMAGE_PREVIEW.
        if (requestCode ==SELECT_PIC_CODE && resultCode == ImagePicker.RESULT_CODE_ITEMS){
            val images = data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>
            for (photo in images.map { it.path }) {
                activity?.apply {
                    PicCompressUtil.compress(this,  photo, object : CompressResultCallback{
                        override fun success(outfile: String?) {
                            this@ChatFragment.startActivityForResult(Intent(activity, ImagePreviewActivity::class.java).putExtra("path",outfile),
                                    IMAGE_PREVIEW)
                        }
                        override fun fail() {
                            this@ChatFragment.startActivityForResult(Intent(activity, ImagePreviewActivity::class.java).putExtra("path",photo),
                                    IMAGE_PREVIEW)
                        }
                    })
                }
            }

        }else if(requestCode ==IMAGE_PREVIEW && resultCode == Activity.RESULT_OK){
            // An accepted preview is sent through sendPicMessage, which reads the "path" and
            // "isOri" extras.
            sendPicMessage(data)
        }
    }

    /**
     * 打开图片选择页面
     */
    private fun selectPic(context: Activity, isTake: Boolean, maxNumber: Int = 1, crop: Boolean = false,
                          requestCode: Int, ratio: Float = 1.0f, width: Int = 800) {
        // Configures the shared ImagePicker instance. Its settings stay in place for any later use
        // of the same singleton.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(GlideImageLoader())
        // Without cropping, the picker works in multi mode, and the selection limit is maxNumber.
        imagePicker.setMultiMode(!crop)
        imagePicker.setShowCamera(true)
        imagePicker.setCrop(crop)
        imagePicker.setSaveRectangle(true)
        if (!crop) {
            imagePicker.setSelectLimit(maxNumber)
        }
        imagePicker.setStyle(CropImageView.Style.RECTANGLE)
        imagePicker.setFocusWidth(width)
        // The focus height is width / ratio. With the defaults, 800 / 1.0 gives 800.
        imagePicker.setFocusHeight((width / ratio).toInt())
        imagePicker.setOutPutX(width)
        imagePicker.setOutPutY(width / ratio.toInt())
        val intent = Intent(context, ImageGridActivity::class.java)
        // isTake is passed to the grid activity as the "TAKE" extra.
        intent.putExtra("TAKE", isTake)
        startActivityForResult(intent, requestCode)
    }

    /**
     * 发送图片消息
     *
     * @param data activity Result的返回数据
     */
    private fun sendPicMessage(data: Intent?) {
        try {
            // Missing extras default to a non-original image and an empty path. An empty path
            // fails the exists() check and shows the not-exist toast.
            val isOri = data?.getBooleanExtra("isOri",false) ?:false
            val path:String =if(data==null) "" else data.getStringExtra("path") ?: ""
            val file = File(path)
            if (file.exists()) {
                val options = BitmapFactory.Options()
                // inJustDecodeBounds reads only the image size, without loading pixels. outWidth
                // stays 0 when the file cannot be decoded.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                // A file is rejected when it is empty and not decodable, or when it is larger than
                // 10 MiB. Example: 12,000,000 bytes is over the 10,485,760-byte limit and shows
                // the too-large toast.
                if (file.length() == 0L && options.outWidth == 0) Toast.makeText(activity, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show()
                else if (file.length() > 1024 * 1024 * 10) Toast.makeText(activity, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show()
                else {
                    val message = ImageMessage(path, isOri)
                    presenter?.sendMessage(message.message)
                    try {
                        // Closes any open input panel after the image is sent.
                        view?.findViewById<ChatInput>(R.id.chat_message_lnput)?.inputMode = ChatInput.InputMode.NONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {
                Toast.makeText(activity, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 把已发送消息的摘要提交到服务器
     * @param message TIMMessage
     */
    private fun sendSendMessageSuccessHttp(message:TIMMessage){
        try{
            var str =""
            // Builds a short summary for the server: image and voice get fixed tags, text goes
            // through MsgTools, and every other message type becomes "......".
            val mMessage = MessageFactory.getMessage(message)
            if(mMessage is  ImageMessage){
                str="[图片]"
            }else if(mMessage is VoiceMessage){
                str="[语音]"
            }else if(mMessage is TextMessage){
                str = MsgTools.getMsgText(mContext, message)
                // A chat-room invite is summarised as the sender's own nickname followed by a
                // fixed suffix, instead of its JSON.
                if(str.indexOf("[ltschatroom]")!=-1){
                    str= SP.getUserObj()?.nickname+"的聊天室"
                }
            }else str="......"
            // The result and any error are ignored. life(this) ties the subscription to this
            // fragment's lifecycle.
            NetWorkManager.getApi().sendMessage(perfectNumber?:"",str)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .life(this)
                    .subscribe (Consumer<HttpResult<Any>> { t -> }, Consumer<Throwable> { t ->})
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compared in sending(): only C2C conversations send typing notices.
     */
    private var type: TIMConversationType? = null    //会话类型
    private var presenter: ChatPresenter? = null
    private val recorder = RecorderUtil()
    /**
     * The shared backing list of every ChatAdapter built here. Its order must match the ListView
     * rows, because the context menu indexes it by row position.
     */
    private val messageList = ArrayList<Message>()
    /**
     * True between onResume and onPause, and while the fragment is not hidden. It gates both
     * readMessages calls.
     */
    private var visible = false
    private var msgGiftTools: MsgGiftTools?=null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment counts as not visible, so incoming messages are not marked read.
        visible = !hidden
    }

    override fun onResume() {
        super.onResume()
        visible = true
    }
    override fun onPause() {
        super.onPause()
        visible = false
    }
    override fun onDestroyView() {
        // Closes the input bar while its view still exists.
        view?.findViewById<ChatInput>(R.id.chat_message_lnput)?.apply {
            chatInputClose()
        }
        super.onDestroyView()
    }
    override fun onDestroy() {
        // The presenter is stopped only when the fragment itself is destroyed, not when its view
        // is.
        super.onDestroy()
        // The presenter is stopped as the fragment is destroyed; the input is closed in onDestroyView.
        presenter?.stop()
    }

    //发送礼物
    private fun sendGift(giftStr:String?){
        // Gift payloads are sent as plain text messages.
        val message: Message = TextMessage(giftStr)
        presenter?.sendMessage(message.message)
    }

    /**
     * 礼物接口成功后发送礼物消息
     */
    override fun sendGiftHttpSuccess(info: MessageBean.extroInfo?) {
          // Builds "[gift]" plus the gift info as JSON. This is the format showMessage parses to
          // play the animation.
          sendGift("[gift]"+Gson().toJson(info))
    }

    //执行动画
    private fun setAnimation(info: MessageBean.extroInfo?){
       svgaPlayer?.startSVGAPlay(info?.image_file)
    }

    /**
     * Peer data passed to ChatAdapter. setHeaderViewData fills in its names and avatar, and
     * sendGangUp reads its chat_room.
     */
    var otherUserData=  ChatStateInfo.infoData()//对方聊天室的数据

    /**
     * 用户个人数据
     */
    internal fun setHeaderViewData(userInfo: ChatUserInfo) {
        // Binds the header and builds a new adapter over messageList. Each call replaces the
        // previous adapter, but the same list is shared.
        msgGiftTools?.apply { setReceiverName(userInfo.nickname) }
        view?.findViewById<View>(R.id.headerView)?.apply {
            findViewById<TextView>(R.id.user_home_tv).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    startActivity(Intent(activity, ActivityUserHome::class.java)
                            .putExtra("user_id",userId))
                }

            })
            FreeImageLoader.getInstance().displayCircle(activity, findViewById(R.id.chat_user_head_iv), userInfo.head_pic)
            // Sex "1" uses the boy drawable; any other value uses the girl drawable. The age text
            // is set the same way in both branches.
            if (userInfo.sex == "1") {
                FreeImageLoader.getInstance().display(activity, findViewById(R.id.chat_age_iv), R.drawable.dynamic_age_boy)
                view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.chat_age_tv)?.setText(userInfo.age)
            } else {
                FreeImageLoader.getInstance().display(activity, findViewById(R.id.chat_age_iv), R.drawable.dynamic_age_gril)
                view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.chat_age_tv)?.setText(userInfo.age)
            }
            view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.similarity_tv)?.setText("共鸣度"+userInfo.suitability)
            // The selected state of the follow button mirrors is_follow == "1". The click handler
            // reads it to choose the request.
            view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.follow_tv)?.setSelected(userInfo.is_follow == "1")
            view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.follow_tv)?.setText(if (userInfo.is_follow == "1") "已关注" else "关注")
            view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.follow_tv)?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // A selected (followed) button sends "0" to unfollow, otherwise "1" to follow.
                    followUser( if(view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.follow_tv)?.isSelected!!) "0" else "1")
                }
            })
            view?.findViewById<View>(R.id.headerView)?.findViewById<FlowTagLayout>(R.id.user_label_ftl)?.setFlowTagLayout(userInfo.taglist ?: ArrayList<String>()){

            }
        }

        otherUserData.head_pic=userInfo.head_pic
        otherUserData.nickname=userInfo.nickname
        // The viewer's own nickname is taken from the stored user object.
        otherUserData.myname = SP.getUserObj()?.nickname
        // From here on, adapter?. calls elsewhere take effect and the list shows messageList.
        adapter = ChatAdapter(activity, R.layout.item_chat_message, messageList,otherUserData)
        view?.findViewById<ListView>(R.id.chat_message_rv)?.adapter=adapter
    }



    /**
     * 显示菜单
     */
    private fun showDynamicTypeMenu(){
        // Slides the header from one full height above its place back to 0.
        isHide=false//设置正在展开
        view?.findViewById<View>(R.id.headerView)?.clearAnimation()
        // measuredHeight is read once the header has been laid out.
        val height = view?.findViewById<View>(R.id.headerView)!!.measuredHeight
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(view?.findViewById<View>(R.id.headerView),
                "translationY", -height.toFloat(), 0f)
        animator.start()
    }
    /**
     * 隐藏菜单
     */
    private fun hideDynamicTypeMenu(){
        // Slides the header up by its full measured height. isHide is set before the animation
        // starts.
        isHide=true//设置正在收缩菜单
        view?.findViewById<View>(R.id.headerView)?.clearAnimation()
        val height = view?.findViewById<View>(R.id.headerView)!!.measuredHeight
        val animator: ObjectAnimator?=ObjectAnimator.ofFloat(view?.findViewById<View>(R.id.headerView),
                "translationY", 0f, -height.toFloat())
        animator?.start()
    }


    /**
     * http---
     * 关注用户 传 1
     * 取关 传 0
     */
    private fun followUser(followType:String){
        // Sends the follow ("1") or unfollow ("0") request for the peer.
        NetWorkManager.getApi().followUser(userId ?: "", followType)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(object : Consumer<HttpResult<Any>> {
                    override fun accept(t: HttpResult<Any>) {
                        LogUtil.I("")
                        ToastUtil.show(t.text)
                        // The server text is shown as a toast whatever the status. The button
                        // label and state change only when status is 1.
                        if (t.status == 1 ) {
                            if (followType =="1") {
                                view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.follow_tv)?.setText("已关注")
                                view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.follow_tv)?.setSelected(true)
                            } else {
                                view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.follow_tv)?.setText("关注")
                                view?.findViewById<View>(R.id.headerView)?.findViewById<TextView>(R.id.follow_tv)?.setSelected(false)
                            }
                        }
                    }
                }, Consumer<Throwable> { e -> ToastUtil.show(e.message)
                })
    }

    /**
     * 收到对应事件时刷新礼物面板的余额
     * @param event
     */
    override fun receiveEvent(event: EventBase<Any>?) {
        super.receiveEvent(event)
        when (event?.code) {
            // For this one event code, the gift tools' setYue is called. Other codes are only
            // handled by the base class.
            16777238 ->
            {   if(msgGiftTools !=null){
                msgGiftTools?.setYue()
            }}
        }
    }
    /**
     * SELECT_PIC_CODE and IMAGE_PREVIEW tell the two onActivityResult paths apart: picker results
     * and preview confirmations.
     */
    companion object {
        //调用相册返回的RequestCode
        const val SELECT_PIC_CODE = 10001
        //图片预览页面
        const val IMAGE_PREVIEW = 400
        /**
         * Stores the two ids under the keys that initData reads back.
         */
        fun newInstance(userId: String, perfectNumber: String): ChatFragment {
            val fragment = ChatFragment()
            val bundle = Bundle()
            bundle.putString("perfect_number", perfectNumber)
            bundle.putString("user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
