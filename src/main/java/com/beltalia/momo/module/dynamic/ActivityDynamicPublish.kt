/*
 * Lets the user compose a post of text plus either up to nine pictures or exactly one video, and
 * sends it through the addrecord API. picList is the state behind the three-column grid. Picture
 * entries hold a compressed local path, while a video is one entry with status "2" whose url is a
 * thumbnail, with the file itself kept in videoFile. Publishing picks a path from that list: text
 * alone goes straight to setPublish, a video is first uploaded with AliVideoUpTools, and pictures
 * are each uploaded with UpLoadUtil before their joined URLs are posted. Pickers and the recorder
 * report back through onActivityResult, which fills picList and refreshes the adapter.
 */
package com.beltalia.momo.module.dynamic

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.util.SelectPicUtils
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.User
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.interfaces.PublishPopListener
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.AliVideoUpTools
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.FindUtils
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.SoftKeyBoardListener
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.UriUtils
import com.beltalia.momo.common.tools.VideoUtils
import com.beltalia.momo.common.tools.permission.DMPermission
import com.beltalia.momo.common.view.ActivityPhotoLook
import com.beltalia.momo.common.view.PublishPop
import com.beltalia.momo.common.view.SoftKeyboardUtils
import com.beltalia.momo.common.view.face.FaceUtils
import com.beltalia.momo.entity.Picture
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.module.home.view.EditUserDataActivity
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_dynamic_publish.*
import java.io.File
import java.io.FileInputStream

/**
 * Also acts as the grid adapter's callback: add() opens the picker for the free slots, and
 * itemOnClick previews the tapped entry.
 */
class ActivityDynamicPublish : BaseActivity(), MediaSelectAdapter.AddPicCallback {
    lateinit var user: User
    private var size = 0
    private var times = 0
    private val faceUtils = FaceUtils()
    private var softKeyBoardListener: SoftKeyBoardListener? = null
    /**
     * Holds either zero to nine picture entries or a single entry with status "2" for the chosen
     * video. The check size == 1 && status == "2" is how every handler below detects the video
     * case.
     */
    private var picList: MutableList<Picture> = mutableListOf()
    override fun setListeners() {
        val views: Array<View> = arrayOf(
            tvCancel,
            tvPublish,
            flPic,
            flTake,
            flFace,
            flVideo
        )
        // Spreads the array into click's vararg, so taps on these six views reach onWidgetsClick.
        click(*views)
        setSoftKeyBoardListener()
    }

    override fun initData() {
        user = SP.getUserObj()
        FreeImageLoader.getInstance().displayCircle(this, tvHead, user.head_pic)
        tvName.text = user.nickname
    }

    override fun initWidgets() {
        mRv.layoutManager = GridLayoutManager(this, 3)
        mRv.addItemDecoration(EditUserDataActivity.RecyclerItemDecoration(10))
        mRv.adapter = MediaSelectAdapter(picList, this)
    }

    /**
     * Recomputed on each add() as the free slots out of nine. With 4 pictures already chosen, the
     * picker allows 5 more.
     */
    private var maxNumber = 9
    override fun add() {
        maxNumber = 9 - picList.size
        // Results arrive in onActivityResult under ADD_PIC.
        SelectPicUtils.selectPic(this, maxNumber, requestCode = ADD_PIC)
    }

    override fun itemOnClick(position: Int) {
        // A video entry opens the player on videoFile's path. Otherwise every entry's url is
        // passed to the photo viewer, which opens at the tapped position.
        if (picList.size == 1 && picList[0].status == "2") {
            val filepath = videoFile?.path + ""
            startActivity(
                Intent(this, Activity_Video_Play::class.java)
                    .putExtra("url", filepath))
        } else {
            val stringList = ArrayList<String>()
            picList.forEach {
                stringList.add(it.url.toString())
            }
            startActivity(Intent(this, ActivityPhotoLook::class.java)
                .putStringArrayListExtra("url", stringList)
                .putExtra("position", position)
            )
        }
    }


    private fun setSoftKeyBoardListener() {
        softKeyBoardListener = SoftKeyBoardListener(this)
        //软键盘显示隐藏的监听
        if (softKeyBoardListener != null) {
            // When the keyboard appears, focus moves to the text field and the face panel is
            // hidden, so the two are not open at once.
            softKeyBoardListener!!.setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    edContent.requestFocus()
                    face.visibility = View.GONE

                }

                override fun keyBoardHide(height: Int) {
                }
            })
        }
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            tvCancel.id -> finish()
            tvPublish.id -> sendHttpFinalPublish()
            flPic.id -> {
                // The picture buttons do nothing while a video is chosen, because pictures and a
                // video share one list.
                if (picList.size == 1 && picList[0].status == "2") {
                    return
                }
                // Caps pictures at nine, matching the slot count used in add().
                if (picList.size == 9) {
                    ToastUtil.show("最多只能上传9张图片")
                    return
                }
                add()
            }
            flTake.id -> {
                if (picList.size == 1 && picList[0].status == "2") {
                    return
                }
                if (picList.size == 9) {
                    ToastUtil.show("最多只能上传9张图片")
                    return
                }
                SelectPicUtils.takePhoto(this, false, ADD_PIC)
            }
            flFace.id -> {

                // Toggles the face panel: opening it hides the keyboard first, and closing it
                // brings the keyboard back.
                if (face.visibility == View.GONE) {
                    SoftKeyboardUtils.hideSoftKeyboard(this)
                    faceUtils.FaceShow(this, face, supportFragmentManager, edContent)
                } else if (face.visibility == View.VISIBLE) {
                    face.visibility = View.GONE
                    FindUtils.getInstance().HideShowSoftKey(this)
                }
            }
            flVideo.id -> {
                //两种情况可以选择视频
                // 第一种情况已经有一个视频
                // 第二种情况视频和图片是空的
                //视频和图片是一个list
                if (picList.size == 1 && picList[0].status == "2" || picList.size == 0) {
                    selectVideo()
                }
            }
        }
    }

    private fun sendHttpFinalPublish() {
//        图片和视频是一个图片空间
        if (picList.size == 0) {
            if (edContent.text.toString() == "") {
                ToastUtil.show("请填写你要发布的内容")
                return
            }
//           纯文字
            setPublish("", "")
        } else if (picList.size == 1 && picList[0].status == "2") {
//            视频
            sendHttpVideo()
        } else {
//            图片
            sendHttpImg()
        }
    }

    /**
     *  imgs  图片   videos   视频
     */
    private fun setPublish(imgs: String, videos: String) {
        // The loading dialog is shown only without a video, because the video path already shows
        // rlProgressBar. Both result callbacks clear both indicators.
        if (videos == "") {
            showLoadingDialog()
        }
        try {
            var content = ""
            content += (edContent.text.toString())
            // The arguments go as content, then video id, then the comma-joined image URLs.
            NetWorkManager.getApi().addrecord(content, videos, imgs)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe(Consumer {
                    dismissLoadingDialog()
                    rlProgressBar.visibility = View.GONE
                    tvProgressBar.text = ""
                    ToastUtil.show(it.text)
                    // Only status 1 closes the screen. Any other status shows the server text and
                    // keeps the draft, so publish can be tapped again.
                    if (it.status == 1) {
                        finish()
                    }
                }, Consumer {
                    dismissLoadingDialog()
                    rlProgressBar.visibility = View.GONE
                    tvProgressBar.text = ""
                    ToastUtil.show(it.message)
                })
        } catch (e: Exception) {
            dismissLoadingDialog()
            rlProgressBar.visibility = View.GONE
            tvProgressBar.text = ""
            e.printStackTrace()

        }
    }

    private var videoImUrl = ""
    private var videoFile: File? = null
    private var aliVideoUpTools: AliVideoUpTools? = null
    private fun sendHttpVideo() {
        rlProgressBar.visibility = View.VISIBLE
        tvProgressBar.text = "视频正在上传请稍后..."
        try {
            // A publish tap cleans up any earlier uploader before creating a new one.
            if (aliVideoUpTools != null) {
                if (aliVideoUpTools != null) aliVideoUpTools!!.Cleansing()
                aliVideoUpTools = null
            }
            aliVideoUpTools = AliVideoUpTools(this, videoFile, videoImUrl, rlProgressBar, tvProgressBar)
            if (aliVideoUpTools != null) aliVideoUpTools!!.upVideo()
            // The listener is attached right after upVideo is started. onFinish posts with the
            // returned video id, or an empty string when it is null.
            if (aliVideoUpTools != null) aliVideoUpTools!!.setOnUpFinishListener(object : AliVideoUpTools.OnUpFinishListener {
                override fun onFinish(videoUrl: String?, videoId: String?) {
                    setPublish("", videoId ?: "")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            rlProgressBar.visibility = View.GONE
            tvProgressBar.text = ""

        }
    }

    private fun sendHttpImg() {
        var totalImg = ""
        var cont = 0
        showLoadingDialog()
        // Uploads run asynchronously. cont counts finished uploads whether they succeed or fail,
        // and the last one to finish triggers setPublish. For example, with 3 pictures where one
        // fails, the post goes out with the other two URLs after the third callback. URLs are
        // joined in the order uploads complete.
        for (pic in picList) {
            val apiResult = HashMap<String, String>()
            apiResult["type"] = "1"
            UpLoadUtil().uploadBgImg(apiResult, pic.url, object : UploadListener {
                override fun uploadSuccess(imageInfo: UpdateImage) {
                    cont++
                    var path = ""
                    // Each URL is the returned host followed by the first element of the returned
                    // path list.
                    path += (imageInfo.host) + (imageInfo.path?.get(0))
                    totalImg = if (totalImg != "") {
                        "$totalImg,$path"
                    } else {
                        path
                    }
                    if (cont == picList.size) {
                        setPublish(totalImg, "")
                    }
                }

                override fun uploadFailed(msg: String) {
                    cont++
                    if (cont == picList.size) {
                        setPublish(totalImg, "")
                    }
                    ToastUtil.show(msg)
                }
            })
        }
    }

    private fun selectVideo() {
        // If either permission is missing, the request is made instead, and the user must tap the
        // video button again after granting it.
        if (Check.checkCameraPermission(this) && Check.storagePermission(this)) {
            SoftKeyboardUtils.hideSoftKeyboard(this)
            PublishPop.coverAvaterPop(this, "上传视频", "拍摄视频", "本地选择", llRoot,
                object : PublishPopListener {
                    override fun checkOne() {
                        // Recording starts only when Check.isFloatingWindow returns false.
                        if (!Check.isFloatingWindow(App.application)) { //判断权限
                            takeVideo()
                        }
                    }

                    override fun checkTow() {
                        val intent = Intent(Intent.ACTION_PICK, null)
                        intent.type = "video/*"
                        // The system picker is limited to video types, and its result is handled
                        // under request code 1014.
                        startActivityForResult(intent, 1014)
                    }

                })
        } else {
            permission()
        }
    }

    private fun takeVideo() {
        if (Check.checkCameraPermission(this) && Check.storagePermission(this)) {
            // The recorder's result is handled under request code 1013.
            startActivityForResult(Intent(this, MadeVideoActivity::class.java), 1013)
        } else {
            permission()
        }
    }

    private fun permission() {
        // Both listener callbacks only log, so neither success nor failure resumes the action that
        // asked for permission.
        DMPermission.with(this)
            .setNeedPermissionMsg("亲吧需要相机、外部储存、录音等权限才能正常工作")
            .setDeniedPermissionMsg("亲吧需要到应用管理确保设置了相机、外部储存、录音等权限")
            .setPermissionAndRequest(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .setListener(object : DMPermission.OnListener {
                override fun onSuccess() {
                    LogUtil.E("头像选择权限获取权限成功")
                }

                override fun onFail() {
                    LogUtil.E("头像选择权限获取权限失败")
                }
            })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_dynamic_publish
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ADD_PIC -> when (resultCode) {
                ImagePicker.RESULT_CODE_ITEMS -> {
                    // Takes the paths of the picked images and compresses each one asynchronously
                    // before adding it.
                    val images = data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>
                    val cpList = images.map { it.path }
                    size = cpList.size
                    var cont = 0
                    showLoadingDialog()
                    for (it in cpList) {
                        // cont counts successes and failures alike. Only the last callback hides
                        // the dialog and refreshes the grid. Successful files are appended to the
                        // existing entries, and failed ones are skipped. For example, if 3 are
                        // picked and 1 fails, two entries are added.
                        PicCompressUtil.compress(this, it, object : CompressResultCallback {
                            override fun success(file: String?) {
                                cont++
                                when (requestCode) {
                                    ADD_PIC -> {
                                        picList.add(Picture(url = file ?: ""))
                                        if (cont == cpList.size) {
                                            dismissLoadingDialog()
                                            mRv.adapter?.notifyDataSetChanged()
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            override fun fail() {
                                cont++
                                if (cont == cpList.size) {
                                    dismissLoadingDialog()
                                    mRv.adapter?.notifyDataSetChanged()
                                }
                            }
                        })
                    }
                }
                else -> {
                }
            }
            1013 -> { //拍摄视频
                // The recorder is expected to return type "finish" along with a non-empty path.
                if (data?.getStringExtra("type") != null) {
                    if (data.getStringExtra("type") == "finish") {
                        val videoPath = data.getStringExtra("path")
                        if (videoPath != null && videoPath != "") {
                            videoImUrl = VideoUtils.getVideoThumbnail(videoPath)
                            if (videoImUrl != null && videoImUrl != "") {
                                // Clearing first makes the video the only entry, replacing any
                                // pictures or an earlier video. The thumbnail becomes the entry's
                                // url.
                                picList.clear()
                                val picture = Picture()
                                picture.status = "2"
                                picture.url = videoImUrl
                                picList.add(picture)
                                // This looks up the grid by id inside the branch, shadowing the
                                // synthetic mRv property.
                                val mRv = findViewById<RecyclerView>(R.id.mRv)
                                mRv?.adapter?.notifyDataSetChanged()
                                videoFile = File(videoPath)
                            }
                        }
                    }
                }
            }
            1014 -> { //相册选择视频
                if (data == null) {
                    return
                }
                try {
                    val uri = data.data
                    val videoPath = UriUtils.getPath(this, uri)
                    if (videoPath != null && videoPath != "") {
                        videoImUrl = VideoUtils.getVideoThumbnail(videoPath)
                        if (videoImUrl != null && videoImUrl != "") {
                            val file = File(videoPath)
                            if (file.exists()) {
                                try {
                                    // Integer division turns bytes into whole MB, which truncates.
                                    // A 300.9 MB file counts as 300 and is accepted, while 301 MB
                                    // or more is rejected.
                                    val size: Long = FileInputStream(file).use { it.available() } / 1048576.toLong() //M
                                    if (size > 300) {
                                        ToastUtil.show("视频文件大于300M，请从新选择视频文件")
                                        return
                                    }
                                    picList.clear()
                                    val picture = Picture()
                                    picture.status = "2"
                                    picture.url = videoImUrl
                                    picList.add(picture)
                                    val mRv = findViewById<RecyclerView>(R.id.mRv)
                                    mRv?.adapter?.notifyDataSetChanged()
                                    videoFile = file
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                ToastUtil.show("未找到视频文件")
                            }
                        } else {
                            ToastUtil.show("您选择的视频有异常请重新选择")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Both selectPic and takePhoto use this request code. Their results are read in the
         * ImagePicker.RESULT_CODE_ITEMS branch.
         */
        const val ADD_PIC = 1001
    }
}
