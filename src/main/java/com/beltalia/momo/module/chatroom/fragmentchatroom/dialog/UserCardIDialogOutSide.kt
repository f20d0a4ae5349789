/*
 * Shows a user's profile card as a full-width dialog anchored to the bottom of the screen, for the
 * user id passed in. UserCardIDialog inflates a fresh view, wires the bottom buttons and starts a
 * card request. The request callback fills the view through setView and shows the dialog only on
 * the first successful load. A follow or unfollow goes through Fl, and on success it requests the
 * card again, so setView refreshes the same view in place instead of opening a second dialog. The
 * isFirst flag connects these steps: each UserCardIDialog call sets it, and show clears it once a
 * dialog exists.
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.FlowLayout
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.UserCardBean
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.msg.im.ui.ChatActivity

class UserCardIDialogOutSide {
    lateinit var activity:BaseActivity
    lateinit var dialog:Dialog
    lateinit var dialogView:View
    lateinit var  data: UserCardBean
//    type 0 本人
    var type =1
    var userId:String =""
    /**
     * True until show gets a dialog back. While it is true, a successful card load shows the
     * dialog and loads the tag list; once it is false, later reloads only refresh the text and
     * images.
     */
    var isFirst = true;
    lateinit var reportDialog: ReportDialog

    constructor(activity: BaseActivity) {
        this.activity = activity
    }

    /**
     * Must run before show or any click, because every handler reads dialogView, and most also
     * read data or dialog. The request only starts here, so the card fields are filled later by
     * the callback, not when this method returns.
     */
    fun UserCardIDialog(userId: String, reportDialog: ReportDialog) {

        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_user_card_outside, null)
        // For example, if the logged-in user's id equals userId, type becomes 0 and checkType
        // hides the private chat and follow buttons.
        type = if (userId == SP.getUserObj().user_id) 0 else 1
        isFirst = true
        sendHttp(userId)
        this.userId = userId
        checkType()
        this.reportDialog = reportDialog;
    }

    fun show() {
        // DialogTools may return null. In that case dialog stays unset and isFirst stays true, so
        // the next successful reload tries to show the dialog again.
        var tmpDialog = DialogTools.show(activity, dialogView)
        if (tmpDialog != null){
            dialog = tmpDialog
            dialog.setCancelable(true)
            dialog.getWindow()?.setGravity(Gravity.BOTTOM)
            dialog.getWindow()?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            isFirst = false
        }
    }

    /**
     * 检测类型
     *
     */
    fun checkType() {

        // The three views are collected first so that click4 gives them one shared listener,
        // whatever type turns out to be. Hiding only removes the views from sight; their listeners
        // stay in place.
        var views = arrayOf(dialogView.findViewById<TextView>(R.id.tv_u2u_pchat),
                dialogView.findViewById<TextView>(R.id.tv_u2u_fl),
                dialogView.findViewById<TextView>(R.id.tv_u2u_userhome))
        click4(*views)
        //      如果是本人
        if (type == 0) {
            dialogView.findViewById<TextView>(R.id.tv_u2u_pchat).visibility = View.GONE
            dialogView.findViewById<TextView>(R.id.tv_u2u_fl).visibility = View.GONE

        }

    }

    //底部按钮点击
    protected fun click4(vararg views: View) {
        for (view in views) {
            view.setOnClickListener { v ->
                val id = v.id
                // Each branch looks up the view again and compares its id with the clicked view's
                // id, so the branches in effect match on the three layout ids.
                when (id) {
                    //  私聊
                    dialogView.findViewById<TextView>(R.id.tv_u2u_pchat).id ->{
                        activity.startActivity(Intent(activity, ChatActivity::class.java)
                                .putExtra("perfect_number",data.perfect_number.toString())
                                .putExtra("user_id",data.user_id.toString()))
                        dialog.dismiss()
                    }
                    //  关注
                    dialogView.findViewById<TextView>(R.id.tv_u2u_fl).id ->{
                        // The label flips at once, before the server answers. Once Fl succeeds,
                        // the reloaded card's is_follow sets the label again in setView. If Fl
                        // fails, the flipped label stays until the next reload.
                        if (data.is_follow == 0) {
                            dialogView.findViewById<TextView>(R.id.tv_u2u_fl).text = "取消关注"
                            Fl(data.user_id.toString(), "1")
                        } else {
                            dialogView.findViewById<TextView>(R.id.tv_u2u_fl).text = "关注"
                            Fl(data.user_id.toString(), "0")
                        }
                    }
                    //  用户主页
                    dialogView.findViewById<TextView>(R.id.tv_u2u_userhome).id ->{
                        activity.startActivity(Intent(activity, ActivityUserHome::class.java)
                                .putExtra("user_id",data.user_id.toString()))
                        dialog.dismiss()
                    }
                    else -> {
                    }
                }
            }
        }
    }


    /**
     * On status 1, the view is filled before data is assigned. Any other status only shows the
     * server's text as a toast, and data keeps its earlier value or stays unset.
     */
    private fun sendHttp(numId: String) {
        NetWorkManager.getApi().getUserCard("", numId.toString())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({ result: HttpResult<UserCardBean> ->
                    LogUtil.I(result.toString())
                    if (result.status == 1) {
                        setView(result.result)
                        data = result.result
                        // Reloads triggered by Fl arrive after show has cleared isFirst, so they
                        // do not stack a new dialog.
                        if (isFirst) {
                            show()
                        }
                    } else {
                        ToastUtil.show("" + result.text)
                    }
                }, { throwable: Throwable ->
                    ToastUtil.show(throwable.message + "")
                })
    }

    /**
     * Fills dialogView from the card passed in, not from the data field. Views hidden here are
     * never made visible again by this class. Each UserCardIDialog call inflates a new view, so
     * hidden parts come back for the next card.
     */
    fun setView(data: UserCardBean) {
        // Both id labels copy the same perfect_number, so the copied value does not depend on
        // which label is on screen.
        dialogView.findViewById<TextView>(R.id.tv_uid).setOnClickListener(View.OnClickListener {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("Label", data.perfect_number.toString())
            clipboard?.setPrimaryClip(clip)
            ToastUtil.show("复制成功")
        })

        //        lianghao --------------------------------------------------------
        dialogView.findViewById<TextView>(R.id.tv_uid_isLiang).setOnClickListener(View.OnClickListener {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("Label", data.perfect_number.toString())
            clipboard?.setPrimaryClip(clip)
            ToastUtil.show("复制成功")
        })
        // Only one id label is visible at a time. With is_liang 1 the special label shows the bare
        // number; otherwise the plain label shows, for example perfect_number 12345 as "ID:12345".
        if (data.is_liang == 1) {
            dialogView.findViewById<TextView>(R.id.tv_uid_isLiang).visibility = View.VISIBLE;
            dialogView.findViewById<TextView>(R.id.tv_uid).visibility = View.GONE;
            dialogView.findViewById<TextView>(R.id.tv_uid_isLiang).text = data.perfect_number.toString()
        } else {
            dialogView.findViewById<TextView>(R.id.tv_uid_isLiang).visibility = View.GONE;
            dialogView.findViewById<TextView>(R.id.tv_uid).visibility = View.VISIBLE;
            dialogView.findViewById<TextView>(R.id.tv_uid).text = "ID:" + data.perfect_number.toString()
        }


        FreeImageLoader.getInstance().displayCircula(activity, dialogView.findViewById(R.id.iv_head), data.head_pic, 100, R.drawable.ic_launcher_round_qinba)
        dialogView.findViewById<TextView>(R.id.tv_name).text = data.nickname
        // A null guild_name leaves the guild row untouched. An empty one hides the row. Any other
        // value sets its text.
        if (data.guild_name != null) {
            dialogView.findViewById<TextView>(R.id.tv_union_name).text = data.guild_name
            if(data.guild_name!!.length <= 0){
                dialogView.findViewById<RelativeLayout>(R.id.rl_union).visibility = View.GONE;
            }
        }

        // A null or empty level image hides the guild icon instead of loading an empty image.
        if(data.guild_level_img != null && data.guild_level_img!!.length > 0){
            FreeImageLoader.getInstance().display(activity,dialogView.findViewById<ImageView>(R.id.iv_union),data.guild_level_img)
        }else{
            dialogView.findViewById<ImageView>(R.id.iv_union).visibility = View.GONE
        }

        // A room_id of 0 hides the room entry icon, so its click handler below cannot be reached.
        if (data.room_id == 0) {
            dialogView.findViewById<ImageView>(R.id.iv_home).visibility = View.GONE
        }


        dialogView.findViewById<TextView>(R.id.tv_sn_name).text = data.remark

        dialogView.findViewById<TextView>(R.id.tv_age).text = data.age.toString()

        // Only sex 1 gets the boy styling; every other value, including 0 or unknown, gets the
        // girl styling.
        if (data.sex == 1) {
            dialogView.findViewById<LinearLayout>(R.id.ll_age).setBackgroundResource(R.drawable.shape_50r_boy_bg)
            dialogView.findViewById<ImageView>(R.id.iv_six).setBackgroundResource(R.drawable.ic_boy)
        } else {
            dialogView.findViewById<LinearLayout>(R.id.ll_age).setBackgroundResource(R.drawable.shape_50r_girl_bg)
            dialogView.findViewById<ImageView>(R.id.iv_six).setBackgroundResource(R.drawable.ic_girl)
        }
        //财富LEVEL
        if(data.level_img!!.length > 0){
            FreeImageLoader.getInstance().display(activity,dialogView.findViewById<ImageView>(R.id.iv_caifu),data.level_img)
        }else{
            dialogView.findViewById<ImageView>(R.id.iv_caifu).visibility = View.GONE
        }

        if(data.juli!!.length > 0){
            dialogView.findViewById<TextView>(R.id.tv_juli).visibility = View.VISIBLE
            dialogView.findViewById<TextView>(R.id.tv_juli).text = data.juli

        }else{
            dialogView.findViewById<TextView>(R.id.tv_juli).visibility = View.GONE
        }
        //是否实名
        if (data.is_auth == 1) {
            dialogView.findViewById<ImageView>(R.id.iv_isreal).visibility = View.VISIBLE
        } else {
            dialogView.findViewById<ImageView>(R.id.iv_isreal).visibility = View.GONE
        }
        //技能
        FreeImageLoader.getInstance().display(activity, dialogView.findViewById(R.id.iv_skill), data.seller_img)
        //个人标签
        if(isFirst){
            // The tag list is loaded only while isFirst is true, so reloads after a follow do not
            // touch the tags again.
            dialogView.findViewById<FlowLayout>(R.id.flLike).setFlowTagLayoutNoRepeat(data.taglist)
        }


        // The label is set again from the server's is_follow, which overwrites the guess made in
        // the follow click handler.
        if (data.is_follow == 0) {
            dialogView.findViewById<TextView>(R.id.tv_u2u_fl).text = "关注"
        } else {
            dialogView.findViewById<TextView>(R.id.tv_u2u_fl).text = "取消关注"
        }

        // The report passes the userId field given to UserCardIDialog, together with the loaded
        // nickname.
        dialogView.findViewById<LinearLayout>(R.id.ll_jubao).setOnClickListener {
            reportDialog.ReportDialog("0",userId,data.nickname)
        }
        // The loading dialog shown here is closed only by the listener's finish callback, so
        // hiding it depends on InputCR calling finish.
        dialogView.findViewById<ImageView>(R.id.iv_home).setOnClickListener {
            activity.showLoadingDialog()
            var way = Way()
            way.name = data.nickname
            way.cancel = "动态"
            way.userId = data.user_id.toString()
            way.type = "1"
            // The room id is sent as a string built from the numeric room_id, along with an empty
            // second argument and the Way built above.
            InputCR.input(activity,data.room_id.toString(),"",way,object :InputRoomListener{
                override fun finish() {
                    activity.dismissLoadingDialog()

                }

            })
        }


    }

    /**
     * 关注 type 1关注
     */
    fun Fl(id: String, type: String) {
        // The type argument is "1" to follow and "0" to unfollow, as chosen in click4. On success
        // the card is fetched again using the userId field, not the id argument, and the reload
        // refreshes is_follow and the label.
        NetWorkManager.getApi().followUser(id, type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({ result: HttpResult<Any> ->
                    LogUtil.I("")
                    if (result.status == 1) {
                        sendHttp(userId)
                    } else {
                        ToastUtil.show(result.text)
                    }

                }) { throwable: Throwable? -> ToastUtil.show(throwable?.message + "") }

    }
}
