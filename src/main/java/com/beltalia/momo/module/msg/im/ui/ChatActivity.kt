/*
 * A one-to-one chat screen that shows a chat fragment for the user whose id comes in the launching
 * intent, then loads that user's profile to fill the title bar and to keep a room id and a name.
 * The more icon opens a popup that goes to the user's home page, opens a report dialog, or asks
 * for confirmation and then sends a blacklist request. Images picked for a report come back
 * through onActivityResult. Each one is compressed and uploaded, and the shared counters times and
 * size tell when the last upload of a batch has finished, so the collected paths and host can go
 * to the report dialog.
 */
package com.beltalia.momo.module.msg.im.ui

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.ChatUserInfo
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.ReportDialog
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : BaseActivity() {
     // These are the keys read from the launching intent and the request code for the image
     // picker. onActivityResult only handles results that carry ADD_PIC.
     companion object {
         const val USER_ID = "user_id"
         const val PERFECT_NUMBER = "perfect_number"
         const val ADD_PIC = 1001

     }
    private var dialogView: ReportDialog?=null
    private var chatFragment: ChatFragment?=null
    // Stays null until getUserData succeeds, so until then a click on the follow button does
    // nothing.
    private var roomId: String?=null
    private var userId: String?=null
    // size is the number of images in the current batch, and times counts finished uploads,
    // whether they succeed or fail. When the two are equal the batch is done and times goes back
    // to 0. For example, with 3 images where 2 succeed and 1 fails, the third callback makes times
    // 3, which equals size, and the dialog receives two paths.
    private var size = 0
    private var times = 0
    // Keeps the host from the latest successful upload, so a batch that ends on a failure can
    // still pass a host.
    private var host = ""
    private var userName = ""
    val urlList: MutableList<String> = arrayListOf()
    override fun bindLayout(): Int = R.layout.activity_chat

    override fun initData() {
       dialogView= ReportDialog(this)

    }

    override fun initWidgets() {
        // Missing extras become empty strings, so userId is not null after this point.
        val number=intent.getStringExtra(PERFECT_NUMBER)?:""
        userId=intent.getStringExtra(USER_ID)?:""
        // The fragment is kept so that getUserData can later push the header data into it.
        chatFragment = ChatFragment.newInstance(userId?:"",number)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.content_fl, chatFragment?: ChatFragment.newInstance(userId?:"",number))
                .commitAllowingStateLoss()
    }

    override fun setListeners() {
        chat_more_iv.setOnClickListener {
            chat_more_iv?.let { it1 -> showMorePop(it1) }
        }
        chat_back_iv.setOnClickListener { finish() }
        follow_tv.setOnClickListener {
            // The way carries this user's id and the name that setTitleData stores, so the name
            // stays empty until the profile has loaded.
            val way = Way()
            way.userId = userId
            way.name =userName
            way.type = "2"
            roomId?.let { it1 -> InputCR.input(this, it1, "", way, null) }
        }
    }

    /**
     * 更多的
     */
    private fun showMorePop(view: View) {
        val conentView = LayoutInflater.from(this).inflate(R.layout.menu_chat_more, null, false)
        // 创建弹出式菜单对象（最后两个参数分别是菜单显示的宽和高)
        val pw = PopupWindow(conentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        conentView.findViewById<TextView>(R.id.chat_user_home_tv).setOnClickListener {
            pw.dismiss()
            val intent = Intent(this,ActivityUserHome::class.java)
            intent.putExtra("user_id",userId)
            startActivity(intent)
        }
        conentView.findViewById<TextView>(R.id.report_tv).setOnClickListener {
            pw.dismiss()
            // 举报
            dialogView?.ReportDialog("0",userId ?:"",userName)
        }
        conentView.findViewById<TextView>(R.id.add_blacklist_tv).setOnClickListener {
            pw.dismiss()
            DialogTools.commonDialog(this, "取消", "确定", "提示", "拉黑后将不会收到对方消息,请在“我的-设置-黑名单”中解除,是否确定") {
                addBlacklist()
            }
        }
        // A background drawable together with isOutsideTouchable lets a touch outside the popup
        // dismiss it.
        pw.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent))
        pw.isOutsideTouchable = true
        pw.showAtLocation(view, Gravity.END or Gravity.TOP, resources?.getDimensionPixelOffset(R.dimen.x20)?:0,resources?.getDimensionPixelOffset(R.dimen.x70)?:0)
    }

    override fun loadData() {
        getUserData()
    }

    private fun getUserData() {
        // No request is made while userId is null.
        userId?.let {
            NetWorkManager.getApi()
                    .getChatUserInfo(it)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .life(this)
                    .subscribe({ t ->
                        if (t.status == 1) {
                            chatFragment?.setHeaderViewData(t.result)
                            roomId = t.result.room_id
                            setTitleData(t)
                        }else {
                            ToastUtil.show(t.text)
                        }
                    }, { t ->
                        ToastUtil.show(t.message)
                    })
        }
    }

    private fun setTitleData(tt: HttpResult<ChatUserInfo>) {
        //没有房间不显示
        follow_tv.visibility = if (roomId?.isEmpty() == true || roomId == "0") View.GONE else View.VISIBLE
        //用户名称
        chat_user_name_tv.text = tt.result.nickname
        // 地址
        tt.result.city?.let {
            // The dot and the text appear only for a non-empty city. This code never hides the dot
            // again.
            if (it.isNotEmpty()) {
                address_dot.visibility = View.VISIBLE
                address_tv.text=tt.result.city
            }
        }

       // 距离
        tt.result.juli?.let {
            if (it.isNotEmpty()) {
                distance_dot.visibility = View.VISIBLE
                distance_tv.text=tt.result.juli
            }
        }
       // 名称
        userName = tt.result.nickname ?: ""
       // 线上状态
        online_status.isSelected = tt.result.online_status == "2"
        online_status_tv.text = if (tt.result.online_status == "2") "在线" else "离线"

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1004: image picker result code
        if (requestCode == ADD_PIC && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            urlList.clear()
            showLoadingDialog()
            // Turns the picked items into file paths.
            val images = (data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>).map { image -> image.path }
            // size is set before any compression starts, so every upload callback compares against
            // the full count of the batch.
            size = images.size
            for (value in images) {
                // Each image is compressed on its own. If compression fails, the original path is
                // uploaded instead, so the image still counts toward times.
                PicCompressUtil.compress(this, value, object : CompressResultCallback {
                    override fun success(s: String?) {
                        if (s != null) uploadPic(s)
                    }

                    override fun fail() {
                        uploadPic(value)
                    }
                })
            }
        }
    }

    //    图片上传
    fun uploadPic(paths: String) {
        val upLoadUtil = UpLoadUtil()
        val hashMap = HashMap<String, String>()
        // The upload is authorized with the token stored in SP.
        hashMap["token"] = SP.getUser("token")
        upLoadUtil.uploadBgImg(hashMap, paths, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                // Only the first path in the response is kept.
                val path = imageInfo.path?.get(0).toString()
                host= imageInfo.host?:""
                urlList?.add(path)
                times++
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                    // When the upload that completes the batch succeeds, it passes its own host.
                    dialogView?.setImage(imageInfo.host?:"", urlList)
                }
            }

            override fun uploadFailed(msg: String) {
                times++
                ToastUtil.show(msg)
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                    dialogView?.setImage(host, urlList)
                }
            }
        })
    }

    //    拉黑功能
    fun addBlacklist() {
        // A null userId is sent as an empty string.
        NetWorkManager.getApi().addBlackList(userId?:"")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({
                    // The server's text is shown whatever the result, and no further action
                    // follows.
                    ToastUtil.show(it.text)
                }, {
                    ToastUtil.show(it.message)
                })


    }
}
