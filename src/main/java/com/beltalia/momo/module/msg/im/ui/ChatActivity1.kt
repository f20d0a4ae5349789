/*
 * A chat screen for one other user, shown as a panel anchored to the bottom of the window. It
 * hosts a ChatFragment built from the intent extras and fetches that user's profile to fill the
 * fragment header and the title bar. A popup menu offers the user's home page, reporting them, or
 * blacklisting them. Loading the profile sets roomId, which controls the follow button that opens
 * a chat room. Images returned under ADD_PIC are compressed and uploaded, and the shared counters
 * times and size make sure the report dialog gets the collected URLs only after every upload has
 * either succeeded or failed.
 */
package com.beltalia.momo.module.msg.im.ui

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity1
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.ChatUserInfo
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.ReportDialog1
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.rxjava.rxlife.life

class ChatActivity1 : BaseActivity1() {

    /**
     * Kept so the profile response can fill the fragment's header.
     */
    private var chatFragment: ChatFragment? = null
    private var dialogView: ReportDialog1? = null
    private var userId: String? = null
    /**
     * Null until getUserData succeeds, which is the only place it is assigned.
     */
    private var roomId: String? = null
    /**
     * Upload URLs gathered across separate upload callbacks, cleared at the start of each picked
     * batch.
     */
    val urlList = mutableListOf<String>()
    /**
     * size is the number of images in the current batch, and times counts upload callbacks,
     * successes and failures alike. For example, with 3 images where 2 succeed and 1 fails, times
     * reaches 3 and the dialog receives 2 URLs.
     */
    private var size = 0
    /**
     * Host from the most recent successful upload, reused when a batch ends on a failure.
     */
    private var host: String = ""
    private var times = 0

    companion object {
        const val ADD_PIC = 1001
        const val PERFECT_NUMBER = "perfect_number"
        const val USER_ID = "user_id"
    }
    /**
     * Filled from the profile, so the follow and report actions pass an empty name until it loads.
     */
    private var userName=""
    override fun bindLayout(): Int {
        return R.layout.activity_chat1
    }

    override fun initData() {
        dialogView = ReportDialog1(this)
        // Bottom gravity with full width and wrapped height makes the activity appear as a bottom
        // panel.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initWidgets() {
        val s1 = intent.getStringExtra(PERFECT_NUMBER) ?: ""
        userId = intent.getStringExtra(USER_ID) ?: ""
        // Both arguments fall back to empty strings when the extras are missing.
        chatFragment = ChatFragment.newInstance(userId ?: "", s1)
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(
            R.id.content_fl,
            chatFragment ?: ChatFragment.newInstance(userId ?: "", s1)
        )
        beginTransaction.commit()
    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.chat_more_iv).setOnClickListener {
            showMorePop(findViewById<ImageView>(R.id.chat_more_iv))
        }
        findViewById<ImageView>(R.id.chat_back_iv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.follow_tv).setOnClickListener {
            // The Way carries the chatted user's id and the loaded nickname.
            val way = Way().apply {
                this.userId = this@ChatActivity1.userId
                name = this@ChatActivity1.userName
                type = "2"
            }
            // only enter the room once its id is known
            roomId?.let { room ->
                InputCR.input(this@ChatActivity1, room, "", way, null)
            }
        }
    }

    private fun showMorePop(view: View) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.menu_chat_more, null, false)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.findViewById<TextView>(R.id.chat_user_home_tv).setOnClickListener {
            popupWindow.dismiss()
            startActivity(
                Intent(this, ActivityUserHome::class.java).apply {
                    putExtra(USER_ID, userId)
                }
            )
        }
        contentView.findViewById<TextView>(R.id.report_tv).setOnClickListener {
            popupWindow.dismiss()
            dialogView?.ReportDialog("0", userId ?: "",userName)
        }
        contentView.findViewById<TextView>(R.id.add_blacklist_tv).setOnClickListener {
            popupWindow.dismiss()
            addBlacklist()
        }

        // 点击外部消失
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this,R.color.transparent))
        popupWindow.isOutsideTouchable = true
        // The anchor view only supplies the window token; the popup sits at the window's top-end
        // corner, offset by the x20 and x70 dimensions.
        popupWindow.showAtLocation(view, Gravity.TOP or Gravity.END, resources?.getDimensionPixelOffset(R.dimen.x20)?:0, resources?.getDimensionPixelOffset(R.dimen.x70)?:0)
    }




    override fun loadData() {
        getUserData()
    }

    private fun getUserData() {
        // A status of 1 counts as success. roomId must be assigned before setTitleData, because
        // that method uses it to decide whether the follow button is visible.
        userId?.apply {
            NetWorkManager.getApi().getChatUserInfo(this)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this@ChatActivity1).subscribe({
                    if (it.status==1) {
                        chatFragment?.setHeaderViewData(it.result)
                        roomId = it.result.room_id
                        setTitleData(it)
                    } else {
                        ToastUtil.show(it.text)
                    }
                }) { ToastUtil.show(it.message) }
        }
    }

    private fun setTitleData(it: HttpResult<ChatUserInfo>) {
        // Hidden for an empty room id or "0"; a null room id leaves the button visible.
        findViewById<TextView>(R.id.follow_tv).visibility =
            if (roomId?.isEmpty() == true || roomId == "0") View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.chat_user_name_tv).text = it.result.nickname
        // The city and distance rows are revealed only for non-empty values and otherwise keep
        // their layout state.
        it.result.city?.apply { if (length>0){
            findViewById<View>(R.id.address_dot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.address_tv).text = it.result.city
        } }
        it.result.juli?.apply {
            if (length>0){
                findViewById<View>(R.id.distance_dot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.distance_tv).text = it.result.juli
            }
        }
        userName=it.result.nickname ?:""
        // An online_status of "2" selects the indicator and shows the online label; any other
        // value shows offline.
        findViewById<View>(R.id.online_status).isSelected=it.result.online_status=="2"
        findViewById<TextView>(R.id.online_status_tv).text= if (it.result.online_status=="2") "在线" else "离线"
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a result from the image picker carrying its items code starts a batch.
            ADD_PIC -> if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                urlList.clear()
                showLoadingDialog()
                val images = data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as List<ImageItem>
                val pathList = mutableListOf<String>()
                images.forEach { pathList.add(it.path) }
                // Set before any compression callback can fire, so the upload counters compare
                // against the full batch size.
                size = pathList.size
                pathList.forEach {
                    // A failed compression uploads the original path instead, so the image is
                    // still counted.
                    PicCompressUtil.compress(this, it, object : CompressResultCallback {
                        override fun success(compressedImagePath: String?) {
                            compressedImagePath?.apply { uploadPic(this) }
                        }

                        override fun fail() {
                            uploadPic(it)
                        }
                    })
                }
            }
        }
    }


    /**
     * Uploads one image with the stored token. When the callback count reaches size, the loading
     * dialog closes, times resets for the next batch and the report dialog receives the host and
     * URLs.
     */
    fun uploadPic(paths: String) {
        val uploadUtil = UpLoadUtil()
        val map = hashMapOf<String, String>()
        map["token"] = SP.getUser("token")
        uploadUtil.uploadBgImg(map, paths, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                // Only the first path returned by the upload is kept.
                val s = imageInfo.path?.get(0).toString()
                host=imageInfo.host ?: ""
                urlList.add(s)
                times++
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                    dialogView?.setImage(imageInfo.host ?: "", urlList)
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

    private fun addBlacklist(){
        // The server's text is toasted whatever the status, and network errors toast the exception
        // message.
        NetWorkManager.getApi().addBlackList(userId?:"").compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                ToastUtil.show(it.text)
            }){ToastUtil.show(it.message)}
    }

}
