/*
 * Shows a bottom-sheet profile card for one chat-room user and wires the card's buttons to room
 * actions. After the constructor stores the fragment, the caller must call the UserCardIDialog
 * member function. It inflates the card view, starts the card request and picks one of four action
 * panels through checkType. The card is fetched by sendHttp; a successful response fills the view
 * in setView, is stored in data, and opens the dialog only the first time. Later fetches, such as
 * the one after clearing charm, refresh the open card in place. The view, the fetched data, the
 * dialog and the isFirst flag are shared by every click handler.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.FlowLayout
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.DaShangInfo
import com.beltalia.momo.entity.UserCardBean
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.msg.im.ui.ChatActivity

import io.reactivex.rxjava3.functions.Consumer

/**
 * One instance is tied to one fragment and can be reused: each call to the UserCardIDialog
 * function inflates a new view and resets isFirst, so the next successful fetch shows a fresh
 * dialog.
 */
class UserCardIDialog {
    //    0管理员给用户  1管理员给自己 2用户给自己 3用户给用户
    var type = 0
    /**
     * Assigned only on a successful fetch in sendHttp, after setView. Every action handler reads
     * it, so a handler must not run before that first assignment; the dialog itself is opened only
     * after it.
     */
    lateinit var data: UserCardBean
    /**
     * Supplies the activity, the current roomId, the cRHttp request helper and the report dialog
     * used by this card.
     */
    var fragment: FragmentCR
    /**
     * True from each UserCardIDialog call until the first successful fetch. While true, a success
     * opens the dialog and setView fills the tag list; later refetches do neither.
     */
    var isFirst = true
    /**
     * Set only by show() when DialogTools returns a dialog; handlers call dismiss on it.
     */
    lateinit var dialog: Dialog
    /**
     * A value of -1 hides the seat-only actions in checkType. Any other value is sent as a string
     * to clearcharm, so seat 3 becomes "3".
     */
    var position = -1//点麦位需要
    /**
     * Kept so the clear-charm handlers can fetch the same card again after the request.
     */
    var userId: String = ""
    /**
     * Root of the inflated card; every view lookup in this class goes through it, so it must be
     * set before checkType, setView or show run.
     */
    lateinit var dialogView: View

    /**
     * Only stores the fragment; nothing is inflated here, so no other member may run before the
     * UserCardIDialog function.
     */
    constructor(fragment: FragmentCR) {
        this.fragment = fragment
    }

    /**
     * An ordinary member function that shares the class name, not a constructor. It must run
     * before anything else touches dialogView. The report listener captures the userId and
     * userName parameters, not the fields.
     */
    fun UserCardIDialog(userId: String, type: Int, position: Int, userName: String) {
        val inflate: View = LayoutInflater.from(fragment.activity)
                .inflate(com.beltalia.momo.R.layout.dialog_user_card, null)
        dialogView = inflate
        inflate.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_jubao)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Opens the fragment's report flow with "0" followed by this user's id and
                        // name.
                        fragment.dialogView.report("0", userId, userName)
                    }
                })
        // Re-arms the first-show logic, so this fetch's success opens the dialog and fills the
        // tags even when the instance was used before.
        isFirst = true
        // The request starts before type, position and userId are stored below. The success path
        // uses only the returned bean, isFirst and dialogView, and dialogView is already set at
        // this point.
        sendHttp(userId)
        SP.getUserObj()
        this.type = type
        this.position = position
        this.userId = userId
        // Needs type and position from the two assignments above; with them unset it would use the
        // previous values.
        checkType()
    }

    //显示
    fun show() {
        // When DialogTools returns null, no window setup happens and the dialog field keeps its
        // earlier value, or stays uninitialised on first use.
        val dialog1: Dialog? = DialogTools.show(fragment.activity, dialogView)
        if (dialog1 != null) {
            dialog = dialog1
            dialog.setCancelable(true)
            // Anchors the card to the bottom of the screen and stretches it to full width with
            // height fitting its content.
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Each branch makes exactly one of the four panels visible and hands that panel's buttons to
     * the matching click function. Both self cases (1 and 2) also hide the home icon. A position
     * of -1 hides the seat-only buttons.
     */
    fun checkType() {
        if (type == 0) {
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_manager_2user).visibility = View.VISIBLE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_manager_2own).visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_user_2user)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_user_2own)!!.visibility = View.GONE
            // Off a seat, clearing charm and moving the seat make no sense, so they are hidden.
            // They are still passed to click below, so they keep listeners but cannot be tapped.
            if (position == -1) {
                //地上
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_cl_charm)!!.visibility = View.GONE
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_move_mac)!!.visibility = View.GONE
            }
            // All nine manager-to-user buttons share one handler, which tells them apart by view
            // id.
            click(
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_ban_mac)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_ban_msg)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_cl_charm)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_fl)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_move_mac)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_pchat)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_pick_off)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_sd_gf)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_userhome)!!
            )
        }else if (type == 1) {
            //管理员给自己
            if (position == -1) {
                //地上-管理员
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_cl_charm)!!.visibility = View.GONE
                // For a manager viewing their own card off a seat, clearing charm and leaving the
                // seat are hidden.
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_down_mac)!!.visibility = View.GONE
            }
            // No jump-to-room icon on the viewer's own card; setView never makes it visible again.
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_home)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_manager_2user).visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_manager_2own).visibility = View.VISIBLE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_user_2own)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_user_2user)!!.visibility = View.GONE
            // Click2 covers the manager's own-card actions: home, clear charm, leave seat and
            // gift.
            click2(
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_cl_charm)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_down_mac)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_sd_gf)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_userhome)!!
            )
        }else if (type == 2) {
            //用户给自己
            if (position == -1) {
                //地上
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2o_down_mac)!!.visibility = View.GONE
            }
            // Same as the manager case: the own-card view has no room jump.
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_home)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_manager_2user)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_manager_2own)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_user_2own)!!.visibility = View.VISIBLE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_user_2user)!!.visibility = View.GONE

            // Click3 covers the plain user's own-card actions: home, leave seat and gift.
            click3(
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2o_down_mac)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2o_sd_gf)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2o_userhome)!!
            )
        }else if (type == 3) {
            //用户给用户
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_manager_2user)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_manager_2own)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_user_2own)!!.visibility = View.GONE
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_user_2user)!!.visibility = View.VISIBLE
            // Type 3 ignores position, so all four user-to-user buttons stay visible and are wired
            // through click4.
            click4(
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_pchat)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_fl)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_sd_gf)!!,
                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_userhome)!!
            )
        }
    }

    //点击
    protected fun click(vararg views: View){
        // Gives each view its own listener, but every listener holds the same when block. The
        // tapped view's id is matched against ids looked up again in dialogView, so one listener
        // body serves all the buttons passed in.
        for (view in views){
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    when(p0!!.id){
                        // Matches but has no action, so tapping this button does nothing.
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_ban_mac)!!.id->{
                            //禁会议室
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_ban_msg)!!.id->{
                            //禁播麦 取消禁播麦
                           if (data.is_gag == 0) {
                               fragment.cRHttp.bankMsg(data,"0")
                           }else{
                               fragment.cRHttp.bankMsg(data,"1")
                           }

                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_cl_charm)!!.id->{
                            //清理魅力
                            fragment.cRHttp.clearcharm(position.toString())
                            sendHttp(userId)
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_fl)!!.id->{
                            //关注 取消关注
                            if (data.is_follow==0){
                                fragment.cRHttp.Fl(data.user_id.toString(),"1")
                            } else{
                                fragment.cRHttp.Fl(data.user_id.toString(),"0")
                            }
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_move_mac)!!.id->{
                            //移麦 管理员用户
                            fragment.cRHttp.moveMac(data.user_id.toString(),fragment.roomId)
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_pchat)!!.id->{
                            //私聊
                            dialog.dismiss()
                            fragment.startActivity(Intent(fragment.activity, ChatActivity::class.java)
                                    .putExtra("perfect_number", data.perfect_number.toString())
                                    .putExtra("user_id", data.user_id.toString()))
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_pick_off)!!.id->{
                            //踢下线
                            fragment.cRHttp.pickOff(data)
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_sd_gf)!!.id->{
                            //送大冒 管理员用户
                            val userid = data.user_id.toString()
                            var nickname = data.nickname
                            val head_pic = data.head_pic
                            val daShangInfo = DaShangInfo()
                            daShangInfo.head = head_pic
                            daShangInfo.userId = userid
                            daShangInfo.name = nickname
                            fragment.activity.chatRoomModle.module.ShowAndHideSendGift(daShangInfo)
                            dialog.dismiss()
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_userhome)!!.id->{
                            //去个人主页 管理员用户id
                            fragment.startActivity(
                                Intent(fragment.activity, ActivityUserHome::class.java)
                                    .putExtra("user_id", data.user_id.toString()))
                            dialog.dismiss()
                        }
                    }
                }
            })
        }
    }

    //点击
    protected fun click2(vararg views: View){
        // Same id dispatch as click, limited to the four own-card buttons of the manager panel.
        for (view in views){
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    when(p0!!.id){
                        // The target is the fetched user, which in this panel is the viewer.
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_userhome)!!.id->{
                            //去个人主页
                            fragment.startActivity(
                                Intent(fragment.activity, ActivityUserHome::class.java)
                                    .putExtra("user_id", data.user_id.toString()))
                            dialog.dismiss()
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_cl_charm)!!.id->{
                            //清除魅力值
                            fragment.cRHttp.clearcharm(position.toString())
                            sendHttp(userId)
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_down_mac)!!.id->{
                            //下麦
                            fragment.cRHttp.leavewheat()
                            dialog.dismiss()
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2o_sd_gf)!!.id->{
                            //送大冒 管理员用户
                            val userid = data.user_id.toString()
                            var nickname = data.nickname
                            val head_pic = data.head_pic
                            val daShangInfo = DaShangInfo()
                            daShangInfo.head = head_pic
                            daShangInfo.userId = userid
                            daShangInfo.name = nickname
                            // Passes the fetched card's own data to the gift panel, then closes
                            // the card.
                            fragment.activity.chatRoomModle.module.ShowAndHideSendGift(daShangInfo)
                            dialog.dismiss()
                        }
                    }
                }
            })
        }
    }

    //点击
    protected fun click3(vararg views: View){
        // Same id dispatch for the plain user's own-card panel; it has no charm or follow action.
        for (view in views){
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    when(p0!!.id){
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2o_userhome)!!.id->{
                            //去个人主页
                            fragment.startActivity(
                                Intent(fragment.activity, ActivityUserHome::class.java)
                                    .putExtra("user_id", data.user_id.toString()))
                            dialog.dismiss()
                        }

                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2o_down_mac)!!.id->{
                            //下麦
                            fragment.cRHttp.leavewheat()
                            dialog.dismiss()
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2o_sd_gf)!!.id->{
                            //送大冒 用户用户
                            val userid = data.user_id.toString()
                            var nickname = data.nickname
                            val head_pic = data.head_pic
                            val daShangInfo = DaShangInfo()
                            daShangInfo.head = head_pic
                            daShangInfo.userId = userid
                            daShangInfo.name = nickname
                            // Hands the gift panel this card's data and closes the card.
                            fragment.activity.chatRoomModle.module.ShowAndHideSendGift(daShangInfo)
                            dialog.dismiss()
                        }
                    }
                }
            })
        }
    }

    //点击
    protected fun click4(vararg views: View){
        // Same id dispatch for the user-to-user panel: chat, follow, gift and home.
        for (view in views){
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    when(p0!!.id){
                        // Same chat launch as in click, but here the card is closed after the
                        // activity is started.
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_pchat)!!.id->{
                            //私聊
                            fragment.startActivity(
                                Intent(fragment.activity, ChatActivity::class.java)
                                    .putExtra("perfect_number", data.perfect_number.toString())
                                    .putExtra("user_id", data.user_id.toString()))
                            dialog.dismiss()
                        }

                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_fl)!!.id->{
                            //关注/取消关注
                            if (data.is_follow==0){
                                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_fl)!!.text = "取消关注"
                                fragment.cRHttp.Fl(data.user_id.toString(),"1")
                            } else{
                                // This label is set in each branch, before the request is sent.
                                dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_fl)!!.text = "关注"
                                fragment.cRHttp.Fl(data.user_id.toString(),"0")
                            }
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_sd_gf)!!.id->{
                            //送大冒 用户用户
                            val userid = data.user_id.toString()
                            var nickname = data.nickname
                            val head_pic = data.head_pic
                            val daShangInfo = DaShangInfo()
                            daShangInfo.head = head_pic
                            daShangInfo.userId = userid
                            daShangInfo.name = nickname
                            // Passes the target user's id, nickname and avatar to the gift panel.
                            fragment.activity.chatRoomModle.module.ShowAndHideSendGift(daShangInfo)
                            dialog.dismiss()
                        }
                        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_userhome)!!.id->{
                            //去个人主页 用户用户
                            fragment.startActivity(
                                Intent(fragment.activity, ActivityUserHome::class.java)
                                    .putExtra("user_id", data.user_id.toString()))
                            dialog.dismiss()
                        }
                    }
                }
            })
        }
    }

    /**
     * Requests the card for numId within the fragment's current room. The success consumer handles
     * both a refresh and the first display. The error consumer only shows the throwable's message
     * as a toast.
     */
    fun sendHttp(numId : String) {
        //查看ming'pian
        NetWorkManager.getApi()!!.getUserCard(fragment.roomId, numId.toString()+"")
                .compose(SchedulerProvider.getInstance()!!.applySchedulers())
                .subscribe(object : Consumer<HttpResult<UserCardBean>> {
                    override fun accept(re: HttpResult<UserCardBean>) {
                        // Logs the whole HttpResult before its status is checked.
                        LogUtil.I(re.toString())
                        // Only status 1 counts as success; any other status shows the server text
                        // and leaves data, the view and the dialog unchanged.
                        if (re.status == 1) {
                            // Runs while isFirst is still true on the first success, which lets
                            // setView build the tag list. Clearing isFirst earlier would skip the
                            // tags. setView works on the returned bean, not on the data field.
                            setView(re.result)
                            data = re.result
                            // Only the first success after a UserCardIDialog call opens the
                            // dialog; refetches just repaint the already open view.
                            if (isFirst) {
                                isFirst = false
                                show() //第一次显示弹窗
                            }
                        } else {
                            ToastUtil.show("" + re.text + "")
                        }
                    }
                }, object : Consumer<Throwable?> {
                    override fun accept(throwable: Throwable?) {
                        // Shows the error message as a toast; nothing else about the card changes.
                        ToastUtil.show(throwable!!.message + "")
                    }
                })
    }

    /**
     * Fills the card from the given bean and replaces the copy and home listeners so they capture
     * this bean. Some views, such as the home icon, union row and union icon, are only ever hidden
     * here, so they stay hidden across later refreshes of the same view.
     */
    fun setView(data: UserCardBean) {
        // Copies the perfect number as plain text when the normal ID label is tapped. The
        // clipboard service is cast as nullable, so a missing service skips the copy but still
        // shows the confirmation toast.
        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_uid)!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                //获得剪贴板管理器：
                var cmb = fragment.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("Label", data.perfect_number.toString())
                // 将ClipData内容放到系统剪贴板里。
                cmb?.setPrimaryClip(mClipData)
                ToastUtil.show("复制成功")
            }
        })
        // Same copy action for the label used when is_liang is 1.
        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_uid_isLiang)!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                //获得剪贴板管理器：
                var cmb = fragment.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("Label", data.perfect_number.toString())
                // 将ClipData内容放到系统剪贴板里。
                cmb?.setPrimaryClip(mClipData)
                ToastUtil.show("复制成功")
            }
        })

        // A room_id of 0 hides the jump-to-room icon.
        if (data.room_id == 0) {
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_home)!!.visibility = View.GONE
        }

        // With is_liang 1 the special label shows the bare number and the plain label is hidden.
        // Otherwise the plain label shows it with a prefix, so 12345 becomes "ID:12345".
        if (data.is_liang == 1) {
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_uid_isLiang)!!.visibility = View.VISIBLE
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_uid)!!.visibility = View.GONE
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_uid_isLiang)!!.setText("" + data.perfect_number)
        } else{
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_uid_isLiang)!!.setVisibility(View.GONE)
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_uid)!!.setVisibility(View.VISIBLE)
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_uid).setText("ID:" + data.perfect_number)
        }

        // Loads the avatar as a circle into iv_head, with the launcher drawable passed as the
        // fallback image.
        FreeImageLoader.getInstance().displayCircula(
            fragment.context, dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_head),
            data.head_pic, 100, com.beltalia.momo.R.drawable.ic_launcher_round_qinba)
        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_name)!!.setText(data.nickname)
        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_union_name)!!.setText(data.guild_name)
        // An empty guild name hides the whole union row; setting the text first is harmless
        // because the row is then gone.
        if (data.guild_name.length == 0) {
            dialogView.findViewById<RelativeLayout>(com.beltalia.momo.R.id.rl_union).setVisibility(View.GONE)
        }

        // An empty level image hides only the union icon, not the row.
        if (data.guild_level_img.length > 0) {
            FreeImageLoader.getInstance().display(
                    fragment.context, dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_union),
                    data.guild_level_img)

        } else{
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_union)!!.setVisibility(View.GONE)
        }

        // A count of zero or less hides the fans label instead of showing 0.
        if (data.fans_count > 0) {
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_fans).setText(data.fans_count.toString())
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_fans).setVisibility(View.VISIBLE)
        } else{
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_fans).setVisibility(View.GONE)
        }

        // An empty distance string hides its label.
        if (data.juli.length > 0) {
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_juli)!!.visibility = View.VISIBLE
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_juli)!!.setText(data.juli)
        } else{
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_juli)!!.visibility = View.GONE
        }

        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_sn_name)!!.setText(data.remark)
        // The numeric age is turned into text for the label.
        dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_age)!!.setText(data.age.toString()+"")
        // A sex of 1 uses the boy badge and background; every other value, including 0, uses the
        // girl ones.
        if (data.sex == 1) {
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_age).setBackgroundResource(com.beltalia.momo.R.drawable.shape_50r_boy_bg)
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_six).setBackgroundResource(com.beltalia.momo.R.drawable.ic_boy)
        } else{
            dialogView.findViewById<LinearLayout>(com.beltalia.momo.R.id.ll_age).setBackgroundResource(com.beltalia.momo.R.drawable.shape_50r_girl_bg)
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_six).setBackgroundResource(com.beltalia.momo.R.drawable.ic_girl)
        }
        // An empty level image hides the level icon; a non-empty one is loaded without setting
        // visibility, so the layout's default applies.
        if (data.level_img.length > 0) {
            FreeImageLoader.getInstance().display(
                    fragment.context, dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_caifu),
                    data.level_img)
        } else{
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_caifu)!!.visibility = View.GONE
        }
        // The verified badge is shown only when is_auth is 1.
        if (data.is_auth == 1) {
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_isreal)!!.visibility = View.VISIBLE
        } else{
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_isreal)!!.visibility = View.GONE
        }
        // The skill icon is shown and loaded only when seller_img is non-empty.
        if (data.seller_img.length > 0) {
            FreeImageLoader.getInstance().display(
                    fragment.context, dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_skill),
                    data.seller_img)
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_skill)!!.visibility = View.VISIBLE
        } else{
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_skill)!!.visibility = View.GONE
        }
        // The official icon is shown and loaded only when official_icon is non-empty.
        if (data.official_icon.length > 0) {
            FreeImageLoader.getInstance().display(
                    fragment.context, dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.imCG),
                    data.official_icon)
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.imCG).setVisibility(View.VISIBLE)
        } else{
            dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.imCG).setVisibility(View.GONE)
        }
        // Tags are set only on the first successful fetch, so a refresh after clearing charm keeps
        // the existing tag layout.
        if (isFirst) {
            dialogView.findViewById<FlowLayout>(com.beltalia.momo.R.id.flLike)!!.setFlowTagLayoutNoRepeat(data.taglist)
        }
        // Both follow labels are set whichever panel is visible, so switching panels needs no
        // extra update.
        if (data.is_follow == 0) {
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_fl)!!.setText("关注")
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_fl)!!.setText("关注")
        } else{
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_fl)!!.setText("取消关注")
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_u2u_fl)!!.setText("取消关注")
        }

        // The mute button label follows is_gag, which is the same flag the click handler uses to
        // choose between "0" and "1".
        if (data.is_gag == 1) {
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_ban_msg).setText("取消禁麦")
        }else{
            dialogView.findViewById<TextView>(com.beltalia.momo.R.id.tv_m2u_ban_msg).setText("禁麦")
        }

        dialogView.findViewById<ImageView>(com.beltalia.momo.R.id.iv_home)!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Compares the room id as text with the fragment's roomId; for example room_id 88
                // and roomId "88" are equal, so a toast is shown instead of a room change.
                if (!fragment.roomId.equals(data.room_id.toString())) {
                    // The loading dialog is closed only by finish() in the InputRoomListener
                    // passed below.
                    fragment.activity.showLoadingDialog()
                    val way = Way()
                    // Enters the user's room with a Way of type "2" carrying the user's nickname
                    // and id.
                    way.type = "2"
                    way.name = data.nickname //房间名
                    way.userId = data.user_id.toString()
                    // Passes the room id as a string, an empty second argument and the Way built
                    // above.
                    InputCR.input(fragment.activity, data.room_id.toString() + "", "", way,
                            object : InputRoomListener {
                                override fun finish() {
                                    fragment.activity.dismissLoadingDialog()
                                }
                            })
                } else{
                    ToastUtil.show("您已与该用户处于同一房间")
                }
            }
        })

    }


}
