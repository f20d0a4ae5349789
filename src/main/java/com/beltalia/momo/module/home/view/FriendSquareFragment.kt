/*
 * Runs the friend broadcast square: a chat-like list of messages loaded page by page from the
 * server, live updates over an Agora RTM channel, and a pinned message shown above the list.
 * getDataList("0") loads the newest page, fills the pinned header and joins the channel named in
 * the response; scrolling to the top loads older pages using the returned datingId. Sending first
 * posts the text to the server and, on success, encrypts it into a channel message. Both the
 * user's own messages and received messages reach the UI through mHandler, which appends rows via
 * setDatings. onDestroy clears pending handler messages and leaves the channel.
 */
package com.beltalia.momo.module.home.view

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.SecurityUtil
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Datings
import com.beltalia.momo.entity.StickInfoDating
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroom.agorartm.RtmMsg
import com.beltalia.momo.module.home.adapter.FriendBroadcastMessageAdapter
import com.beltalia.um_utils.UMManger
import com.rxjava.rxlife.life

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMessage

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [FriendSquareFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FriendSquareFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    //是否置顶 1置顶  0 不置顶
    private var type = ""
    /**
     * Rule page URL, taken from each list response. It stays unset until the first response
     * arrives, and is opened by loadUrl and by the title-bar button.
     */
    private var ruleUrl = ""
    /**
     * Room id and nickname of the pinned message. Tapping the pinned avatar enters that room only
     * when topRoomId is non-empty.
     */
    private var topRoomId = ""
    private var topNickName = ""
    /**
     * Channel name from the latest list response. Outside debug builds it also serves as the
     * encryption key for outgoing and incoming messages.
     */
    private var channelName = ""
    /**
     * True while the list is scrolled to its end. It decides whether an incoming message scrolls
     * the list or only shows the new-message icon.
     */
    private var isBottom = true
    var mRtmChannel: RtmChannel? = null
    private var page = 1
    /**
     * Paging cursor returned by the server. Requests for older messages send it in place of 0.
     */
    private var datingId = ""
    /**
     * Stops another older-page request from starting while one is running. It is cleared on both
     * success and error.
     */
    private var isLoading = false

    //聊天内容
    private val data = mutableListOf<Datings>()

    override fun initData() {
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.square_message_rv).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.square_message_rv).addItemDecoration(
            RecyclerItemDecoration(
                resources.getDimensionPixelOffset(
                    R.dimen.x5
                ), resources.getDimensionPixelOffset(R.dimen.x5)
            )
        )
        // The adapter and this fragment share one data list, so getDataList and setDatings change
        // rows in place and then notify the adapter.
        requireView().findViewById<RecyclerView>(R.id.square_message_rv).adapter =
            FriendBroadcastMessageAdapter(
                data, object :
                FriendBroadcastMessageAdapter.ItemOnClickCallback {
                    override fun clickCallback(pos: Int) {
                        // When App.isDialog() is true, the hosting activity is finished first. The
                        // room is then entered using the tapped message's room_id and a Way
                        // labelled for the broadcast square.
                        if (App.isDialog()) {
                            activity?.finish()
                        }
                        if (activity != null) {
                            var way = Way()
                            way.setName(data[pos].nickname)
                            way.setCancel("交友广播")
                            way.setType("1")
                            var id = data[pos].room_id
                            // A row with no room_id does nothing when tapped.
                            if (id != null) {
                                InputCR.input(
                                    activity!!,
                                    id,
                                    "",
                                    way,
                                    null
                                )
                            }
                        }
                    }

                    override fun longClickCallback(pos: Int) {

                    }
                }
            )
    }


    override fun loadData() {
        getDataList("0")
    }

    override fun setListeners() {
        requireView().findViewById<RecyclerView>(R.id.square_message_rv)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    requireView().findViewById<RecyclerView>(R.id.square_message_rv)
                        .canScrollVertically(1)
                    // 滑到顶部时加载更早的消息
                    if (!isLoading && !requireView().findViewById<RecyclerView>(R.id.square_message_rv)
                            .canScrollVertically(-1)
                    ) {
                        // canScrollVertically(-1) is false only at the very top, so reaching the
                        // top loads the next older page. isLoading stops repeated scroll events
                        // from queuing duplicate requests.
                        isLoading = true
                        page += 1

                        getDataList(datingId)
                    }
                }
            });
        requireView().findViewById<Button>(R.id.square_message_send_bt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var length =
                        requireView().findViewById<EditText>(R.id.square_message_et).text.toString().length
                    if (length != 0) {
                        // Sending is refused unless the current_room_id saved in preferences is
                        // non-empty. sendRtmMessage later sends that same value as the message's
                        // room_id.
                        if (SP.getPublickey("current_room_id").isEmpty()) {
                            ToastUtil.show("您当前不在房间")
                            return
                        }
                        sendMessageHttp(
                            requireView().findViewById<EditText>(R.id.square_message_et)
                                .text.toString()
                        )
                    } else {
                        ToastUtil.show("请输入内容")

                    }
                }
            })
        requireView().findViewById<ImageView>(R.id.square_new_message_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Jumps to the newest message, which is the last row.
                    requireView().findViewById<RecyclerView>(R.id.square_message_rv)
                        ?.scrollToPosition(data.size - 1)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.square_message_rv)?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Extent plus offset reaching the range means the end of the list is visible.
                    // For example, a range of 2000 with an extent of 800 and an offset of 1200
                    // gives 2000, so isBottom becomes true and the icon is hidden.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        requireView().findViewById<ImageView>(R.id.square_new_message_iv).visibility =
                            View.GONE
                        isBottom = true
                    } else {
                        isBottom = false
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })

        setTitleBarRightClick {
            activity?.let { H5Toos.loodUrl(ruleUrl, it) }
        }
        requireView().findViewById<ImageView>(R.id.head_frame_iv)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (topRoomId.length > 0) {
                    var way = Way()
                    way.setName(topNickName)
                    way.setCancel("交友广播")
                    way.setType("1")
                    if (activity != null) {
                        InputCR.input(
                            activity!!,
                            topRoomId,
                            "",
                            way,
                            null
                        )
                    }
                }
            }
        })
    }

    //rtm通信方式
    private val mHandler = object : Handler() {
        // Runs on the thread that created the fragment, which moves the work out of the RTM
        // callbacks. It returns early if the view is gone, because every branch touches views
        // through requireView.
        override fun handleMessage(msg: Message) {
            if (this@FriendSquareFragment.view == null) return
            when (msg.what) {
                // what 0 carries the user's own sent RtmMsg. The message is appended with a forced
                // scroll, the new-message icon is hidden, isBottom is set and the input is
                // cleared.
                0 -> {
                    var msg = msg.obj as RtmMsg
                    requireView().findViewById<ImageView>(R.id.square_new_message_iv).visibility =
                        View.GONE
                    setDatings(msg, true)
                    isBottom = true
                    requireView().findViewById<EditText>(R.id.square_message_et).setText("")

                }
                // what 1 carries encrypted text from the channel. It is decrypted using the same
                // key rule as sendRtmMessage, parsed with Gson and appended without forcing a
                // scroll. Any decrypt or parse failure is caught and the message is dropped.
                1 -> {
                    try {

                        var text: String = msg.obj as String
                        var decodeText = SecurityUtil.java_openssl_decrypt(
                            text,
                            if (UMManger.isApkInDebug(this@FriendSquareFragment.activity)) "1234567890" else channelName
                        )

                        var gson = Gson()
                        var text1 = gson.fromJson(decodeText, RtmMsg::class.java)
                        // The new-message icon appears only when the user has scrolled away from
                        // the bottom.
                        if (!isBottom) {
                            requireView().findViewById<ImageView>(R.id.square_new_message_iv).visibility =
                                View.VISIBLE
                        }
                        setDatings(text1, false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    private fun getDataList(id: String) {
        NetWorkManager.getApi()
            .getDatingList(page.toString(), id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                isLoading = false
                if (it.status == 1) {
                    val list = it.result.datinglist
                    // On the initial load, rows are appended, the list jumps to the end and the
                    // pinned header is filled from stick_info.
                    if (id == "0") {
                        setTopData(it.result.stick_info)
                        data.addAll(it.result.datinglist ?: mutableListOf())
                        requireView().findViewById<RecyclerView>(R.id.square_message_rv).adapter?.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.square_message_rv)
                            ?.scrollToPosition(data.size - 1)
                    } else {
                        // Older pages are inserted one row at a time at index 0, which reverses
                        // their order. For example, a page [a, b, c] ahead of the old rows gives
                        // [c, b, a, old...]; position ends at 3, so the list scrolls to index 2,
                        // the row just before the previous first row.
                        var position = 0
                        if (list != null) {
                            for (datings in list) {
                                position++
                                data.add(0, datings)
                            }
                        }
                        requireView().findViewById<RecyclerView>(R.id.square_message_rv).adapter?.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.square_message_rv)
                            ?.scrollToPosition(position - 1)
                    }

                    // datingId, ruleUrl and the pinned word are refreshed on every successful
                    // response, whether it is the initial load or an older page.
                    datingId = it.result.dating_id ?: ""
                    ruleUrl = it.result.rule_url ?: ""
                    requireView().findViewById<TextView>(R.id.stick_word_tv).text =
                        it.result.stick_word
                    // The channel is joined only on the initial load, using the response's
                    // channel_name. channelName is assigned from the same response just after the
                    // join.
                    if (id == "0") {
                        joinRtmChannel(it.result.channel_name ?: "")
                    }
                    channelName = it.result.channel_name ?: ""
                }
            }, {
                isLoading = false
                ToastUtil.show(it.message)
            })
    }

    //置顶信息
    private fun setTopData(stickInfoDating: StickInfoDating?) {
        // A missing pinned room_id resets topRoomId to empty, so tapping the avatar does nothing.
        stickInfoDating?.room_id?.let {
            topRoomId = it
        } ?: kotlin.run {
            topRoomId = ""
        }
        topNickName = stickInfoDating?.nickname ?: ""
        // A null pinned item hides the pinned group and shows the no_top_tv placeholder instead.
        if (stickInfoDating != null) {
            requireView().findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.no_top_tv).visibility = View.GONE
            FreeImageLoader.getInstance().displayCircle(
                activity, requireView().findViewById<ImageView>(R.id.head_frame_iv), stickInfoDating.head_pic
            )
            requireView().findViewById<TextView>(R.id.square_user_name_tv).text =
                stickInfoDating.nickname
            requireView().findViewById<TextView>(R.id.square_content_tv).text =
                stickInfoDating.content


            FreeImageLoader.getInstance().display(
                activity,
                requireView().findViewById<ImageView>(R.id.experience_level_iv),
                stickInfoDating.level_img
            )

            requireView().findViewById<TextView>(R.id.top_age_tv).text =
                stickInfoDating.age.toString()

            //设置性别

            if (stickInfoDating.sex == "1") {
                // A sex value of "1" selects the boy age background. Every other value selects the
                // girl one.
                requireView().findViewById<TextView>(R.id.top_age_tv)
                    .setBackgroundResource(R.drawable.dynamic_age_boy)
            } else {
                requireView().findViewById<TextView>(R.id.top_age_tv)
                    .setBackgroundResource(R.drawable.dynamic_age_gril)
            }

        } else {
            requireView().findViewById<Group>(R.id.top_group).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.no_top_tv).visibility = View.VISIBLE
        }


    }


    private fun joinRtmChannel(channelName: String) {
        var client = App.agoraRtm.mRtmClient
        // Each text message received on the channel is forwarded to mHandler as what 1, with a
        // null text replaced by an empty string. The other channel callbacks do nothing.
        mRtmChannel = client.createChannel(channelName, object : RtmChannelListener {
            override fun onMessageReceived(message: RtmMessage?, fromMember: RtmChannelMember?) {

                var text: String? = message?.text
                text = text ?: ""
                var rtmImageMessage = Message()
                rtmImageMessage.obj = text
                rtmImageMessage.what = 1
                mHandler.sendMessage(rtmImageMessage)
            }

            override fun onMemberJoined(member: RtmChannelMember?) {

            }

            override fun onMemberLeft(member: RtmChannelMember?) {

            }

            override fun onAttributesUpdated(attributeList: MutableList<RtmChannelAttribute>?) {

            }

            override fun onMemberCountUpdated(count: Int) {

            }

            override fun onImageMessageReceived(
                rtmImageMessage: RtmImageMessage?,
                fromMember: RtmChannelMember?
            ) {

            }

            override fun onFileMessageReceived(
                rtmFileMessage: RtmFileMessage?,
                fromMember: RtmChannelMember?
            ) {

            }
        })

        mRtmChannel?.join(object : ResultCallback<Void?> {
            override fun onFailure(errorInfo: ErrorInfo) {

            }

            override fun onSuccess(responseInfo: Void?) {

            }
        })
    }

    /**
     * 发送消息
     */
    private fun sendRtmMessage(msg: String) {
        var rtmMsg = RtmMsg()
        rtmMsg.user = SP.getUserObj()
        rtmMsg.text = msg
        rtmMsg.type = 1
        rtmMsg.timestamp = System.currentTimeMillis()
        // Reads the pin checkbox before sendMessageHttp unchecks it, so the channel message
        // carries the same pin choice as the server request.
        rtmMsg.istop = requireView().findViewById<CheckBox>(R.id.top_cb).isChecked
        rtmMsg.room_id = SP.getPublickey("current_room_id")
        var toJson = Gson().toJson(rtmMsg)
        // The Gson JSON is encrypted before sending. In debug builds a fixed key replaces
        // channelName, and mHandler picks its decryption key by the same rule, so sender and
        // receiver need the same build type to read each other's messages.
        var text = SecurityUtil.java_openssl_encrypt(
            toJson,
            if (UMManger.isApkInDebug(this@FriendSquareFragment.activity)) "1234567890" else channelName
        )


        //创建消息
        var message = App.agoraRtm.mRtmClient.createMessage()
        message.text = text
        // 发送频道消息
        mRtmChannel?.sendMessage(message, object : ResultCallback<Void?> {
            // On success, the unencrypted RtmMsg is handed to mHandler as what 0, so the sender's
            // own message is added to the list from here.
            override fun onSuccess(aVoid: Void?) {
                run {
                    LogUtil.I("发送消息成功")
                    val rtmImageMessage: Message? = Message()
                    rtmImageMessage?.obj = rtmMsg
                    rtmImageMessage?.what = 0
                    mHandler.sendMessage(rtmImageMessage)
                }
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtil.I(errorInfo.toString())
            }
        })


    }

    /**
     * Copies the sender's profile fields and the text into a Datings row, appends it as the last
     * row, and scrolls when b is true or the list was already at the bottom. A message flagged
     * istop also replaces the pinned header with the same data.
     */
    private fun setDatings(messageBean: RtmMsg, b: Boolean) {
        var datings = Datings()
        datings.age = messageBean.user.age
        datings.content = messageBean.text
        datings.head_pic = messageBean.user.head_pic
        datings.level_img = messageBean.user.level_img
        datings.nickname = messageBean.user.nickname
        datings.sex = messageBean.user.sex
        datings.room_id = messageBean.room_id
        data.add(datings)
        requireView().findViewById<RecyclerView>(R.id.square_message_rv).adapter?.notifyItemInserted(
            data.size - 1
        )
        if (b) {
            requireView().findViewById<RecyclerView>(R.id.square_message_rv)
                ?.scrollToPosition(data.size - 1)
        } else {
            if (isBottom) {
                requireView().findViewById<RecyclerView>(R.id.square_message_rv)
                    ?.scrollToPosition(data.size - 1)
            }
        }
        //置顶信息修改
        if (messageBean.istop) {
            var stickInfoDating = StickInfoDating()
            stickInfoDating.age = messageBean.user.age
            stickInfoDating.content = messageBean.text
            stickInfoDating.head_pic = messageBean.user.head_pic
            stickInfoDating.level_img = messageBean.user.level_img
            stickInfoDating.nickname = messageBean.user.nickname
            stickInfoDating.room_id = messageBean.room_id
            stickInfoDating.sex = messageBean.user.sex
            setTopData(stickInfoDating)
        }
    }

    /**
     *  发送http请求，成功后再通过rtm发送消息
     */
    private fun sendMessageHttp(msg: String) {
        // type is "1" when the pin checkbox is checked and "0" otherwise, and it is sent along
        // with the text.
        type = if (requireView().findViewById<CheckBox>(R.id.top_cb).isChecked) {
            "1"
        } else {
            "0"
        }


        NetWorkManager.getApi().sendDatingMessage(msg, type)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                // The channel message goes out only after the server accepts the post with status
                // 1. The pin checkbox is reset after sendRtmMessage has read it.
                if (it.status == 1) {
                    sendRtmMessage(msg)
                    requireView().findViewById<CheckBox>(R.id.top_cb).isChecked = false
                } else {
                    ToastUtil.show(it.text)
                }
            }, {
                ToastUtil.show(it.message)
            })

    }


    //跳转h5页面
    fun loadUrl() {
        // Opens the ruleUrl that getDataList filled in. FriendSquareActivity calls this from its
        // title-bar button.
        activity?.let { H5Toos.loodUrl(ruleUrl, it) }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_friend_square
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pending handler messages are dropped first, so no queued message runs against a
        // destroyed fragment. The channel is then left and released.
        mHandler.removeCallbacksAndMessages(null)
        mRtmChannel?.leave(object : ResultCallback<Void?> {
            override fun onSuccess(p0: Void?) {

            }

            override fun onFailure(p0: ErrorInfo?) {

            }

        })

        mRtmChannel?.release()
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FriendSquareFragment.
         */
        fun newInstance(param1: String, param2: String) =
            FriendSquareFragment().apply {
                // The arguments use the literal keys param1 and param2, the same keys that
                // initData reads back.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
