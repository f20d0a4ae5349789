/*
 * Shows a skill-certification screen. It loads the user's skill application, lets the user record
 * a 5 to 15 second voice clip, preview and upload it, and then submits the uploaded URL with its
 * duration. loadData fills skill, and setView chooses between a finished-status block and the
 * voice area. The voice area switches between a record button (deleVoiceView) and a playback view
 * driven by VoiceplayTool (setVioceView). Recording runs in a bottom popup whose touch handler
 * starts and stops Mp3AudioRecorder. A valid take opens a second popup for preview or upload, and
 * a successful upload fills sendHttpUrl for sendFinalHttp. Separately, tapping the avatar picks an
 * image, compresses it, uploads it and saves it as the profile picture.
 */
package com.beltalia.momo.module.my.view

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.util.SelectPicUtils
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.UploadVoiceListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.VoiceplayTool
import com.beltalia.momo.common.tools.permission.DMPermission
import com.beltalia.momo.common.view.SoftKeyboardUtils
import com.beltalia.momo.common.view.dialog.MyDialog
import com.beltalia.momo.common.view.dialog.MyDialogListener
import com.beltalia.momo.entity.Skill
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.module.login.LoginTools
import com.rxjava.rxlife.life
import com.zc.RecordDemo.Mp3AudioRecorder
import com.zc.RecordDemo.OnAudioStatusUpdateListener

import io.reactivex.rxjava3.functions.Consumer

import java.io.File
import java.io.IOException
import java.util.HashMap

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ActivitySkillXQ : BaseActivity() {
    /**
     * Assigned only in loadData when the server returns status 1, so other methods check
     * isInitialized before reading it.
     */
    lateinit var skill:Skill

    /**
     * A new recorder is created each time the recording popup opens, and its onDestroy runs when
     * that popup is dismissed.
     */
    private var mAudioRecoderUtils: Mp3AudioRecorder? = null
    private var pop_song: PopupWindow? = null
    private var pop_corver: PopupWindow? = null

    /**
     * Plays the voice at skill_speech. initVoice replaces it, and deleVoiceView stops it and sets
     * it to null.
     */
    private var voiceGameHomePageTool: VoiceplayTool? = null
    /**
     * Set together with skill_speech: both are set in setVioceView and both are cleared in
     * deleVoiceView, so true means the playback view is showing.
     */
    private var isHavaVoice = false
    private var skill_speech = ""
    /**
     * Whole seconds of the latest recording, as digits, or "" when there is none. It is updated on
     * every recorder tick, reset on each press and on rejected takes, and sent as the duration on
     * submit.
     */
    private var maxTime = ""
    /**
     * File path reported by the recorder when it stops. Preview plays it as is, and upload strips
     * its first "/raw" before use.
     */
    private var songUrl = ""
    /**
     * URL returned by a voice upload in this session. On submit it takes precedence over
     * skill.skill_speech.
     */
    var sendHttpUrl = ""

    override fun bindLayout(): Int {
        return R.layout.activity_skill_xq
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        setTitleBarText("技能认证")

        // Draws the avatar from the locally stored user object, so it appears before any network
        // call finishes.
        setHead()
    }

    /**
     * Fetches the application info. Status 1 stores it and renders the view, and any other status
     * toasts the server text. life(this) ties the subscription to this activity's lifecycle.
     * sendFinalHttp also calls this when skill is still unset.
     */
    override fun loadData() {
        NetWorkManager.getApi().applygoodsinfo()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe(Consumer {
                    LogUtil.I(it.toString())
                    if (it.status == 1) {
                        skill = it.result
                        setView()
                    } else {
                        ToastUtil.show("" + it.text)
                    }
                }, Consumer<Throwable> {
                    ToastUtil.show("" + it.message)
                })
    }

    private fun setView() {
        // Status "1" shows the finished block and its status text and hides tvJS. Status "3" shows
        // only the finished block and leaves the voice area as laid out. Any other status shows
        // the record button when skill_speech is null or empty, and the playback view otherwise.
        if (skill.type_status.equals("1")) {
            findViewById<LinearLayout>(R.id.rlFinish).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStatus).text = "审核通过"
            findViewById<TextView>(R.id.tvJS).visibility = View.GONE
        } else {
            if (skill.type_status.equals("3")) {
                findViewById<LinearLayout>(R.id.rlFinish).visibility = View.VISIBLE
            } else {
                // This local shadows the field of the same name; the field changes only through
                // setVioceView or deleVoiceView.
                val skill_speech = skill.skill_speech
                if (skill_speech == null || skill_speech == "") {
                    deleVoiceView()
                } else {
                    setVioceView(skill_speech)
                }
            }
        }
    }

    /**
     * Returns the voice area to the record state: it hides the playback views and delete link,
     * shows the record icon, and clears the flag and URL that sendFinalHttp and the record tap
     * both check.
     */
    private fun deleVoiceView() {
        isHavaVoice = false
        skill_speech = ""
        findViewById<ImageView>(R.id.imBoF).setImageResource(0)
        findViewById<ImageView>(R.id.imBoF).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlBoF).visibility = View.GONE
        findViewById<ImageView>(R.id.imLuZhi).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvShanChu).visibility = View.GONE
        // The old tool is stopped through stopThread before the reference is dropped, so a later
        // initVoice starts from null.
        if (voiceGameHomePageTool != null) {
            if (voiceGameHomePageTool != null) {
                voiceGameHomePageTool!!.stopThread()
            }
            voiceGameHomePageTool = null
        }
    }

    /**
     * Switches to the playback state for the given URL and rebuilds the player for it. Both
     * loadData and a successful upload reach this method.
     */
    private fun setVioceView(speech: String) {
        isHavaVoice = true
        skill_speech = speech
        findViewById<ImageView>(R.id.imLuZhi).visibility = View.GONE
        findViewById<ImageView>(R.id.imBoF).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlBoF).visibility = View.VISIBLE
        // Uses the server voice_time once skill is loaded and falls back to maxTime before that.
        // uploadSuccess copies maxTime into voice_time first, so a new clip of 8 s shows 8''.
        findViewById<TextView>(R.id.tvTime).text= (if (::skill.isInitialized) skill.voice_time else maxTime)+"''"
        findViewById<ImageView>(R.id.imBoF).setImageResource(R.drawable.yuyin_zhanshitu)
        findViewById<TextView>(R.id.tvShanChu).visibility = View.VISIBLE
        initVoice(skill_speech)
    }

    /**
     * Stops and discards any previous tool, then binds a new one to the record and playback views
     * and the URL. If the constructor throws, the error is only printed and voiceGameHomePageTool
     * stays null.
     */
    private fun initVoice(url: String) {
        try {
            if (voiceGameHomePageTool != null) {
                if (voiceGameHomePageTool != null) {
                    voiceGameHomePageTool!!.stopThread()
                }
                voiceGameHomePageTool = null
            }
            //语音播放----------------------------------------
            voiceGameHomePageTool = VoiceplayTool(
                this,
                findViewById(R.id.imLuZhi),
                findViewById(R.id.imBoF),
                findViewById(R.id.rlBoF),
                findViewById(R.id.tvTime),
                url,
                "SellerGameHomePagerActivity"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setListeners() {
        // Registers the avatar, delete link, record area and submit button so their taps reach
        // onWidgetsClick.
        click(findViewById<ImageView>(R.id.imHead),findViewById(R.id.tvShanChu),findViewById(R.id.flLuZhi),findViewById(R.id.btSubmit))
    }

    private fun setHead() {
        FreeImageLoader.getInstance().displayCircle(this, findViewById(R.id.imHead), SP.getUserObj().head_pic)
    }

    /**
     * Compares the tapped id against ids looked up at tap time, so a view missing from the layout
     * would make its branch fail here.
     */
    override fun onWidgetsClick(v: View) {
        when (v.id) {
            findViewById<ImageView>(R.id.imHead).id -> {
                // The result returns with request code 1006, which onActivityResult matches.
                SelectPicUtils.selectPic(this, 1, true, 1006)
            }
            findViewById<TextView>(R.id.tvShanChu).id -> {
                // Only a callback value of 1 clears the voice. Clearing resets the view locally,
                // and submit is then refused by the isHavaVoice check until a new voice is
                // uploaded.
                MyDialog(this, null, "确定要删除么？", "取消", "删除", object : MyDialogListener {
                    override fun onClick(i: Int) {
                        if (i == 1) {
                            deleVoiceView()
                        }
                    }
                })
            }
            findViewById<FrameLayout>(R.id.flLuZhi).id -> {
                SoftKeyboardUtils.hideSoftKeyboard(this)
                // While a floating window is detected, the tap is ignored entirely.
                if (Check.isFloatingWindow(App.getApplication())) {
                    return
                }
                // When the permissions are present, a tap plays the existing voice if one is
                // shown, or opens the recording popup otherwise. When they are missing,
                // permissions are requested and the tap is not repeated afterwards.
                if (Check.isHasPermission(this) && Check.storagePermission(this)) {
                    if (isHavaVoice){
                        if (skill_speech != null && skill_speech != ""){
                            voiceGameHomePageTool!!.startPlayMusic()
                        }
                    }else{
                        if (skill_speech == null || skill_speech == ""){
                            coverSongPop()
                        }
                    }
                } else {
                    permission()
                }
            }
            findViewById<Button>(R.id.btSubmit).id -> {
                sendFinalHttp()
            }
        }
    }

    /**
     * Checks the conditions in order: skill loaded, a voice shown, then a usable URL. When skill
     * is unset, it starts a reload and returns, so the user must tap again.
     */
    private fun sendFinalHttp() {
        var uri=""
        if (!::skill.isInitialized) {
            loadData()
            return
        }
        // Submitting needs a voice currently shown, and either a URL uploaded in this session or a
        // non-empty skill_speech from the server.
        if (!isHavaVoice) {
            ToastUtil.show("请先录制语音")
            return
        }
        if (sendHttpUrl==null||sendHttpUrl==""){
            if (skill.skill_speech==null){
                ToastUtil.show("请先录制语音")
                return
            }else{
                if (skill.skill_speech==""){
                    ToastUtil.show("请先录制语音")
                    return
                }
            }
        }

        // A fresh upload wins. With server speech "a.mp3" and sendHttpUrl "b.mp3", "b.mp3" is
        // submitted, and with sendHttpUrl empty "a.mp3" is sent.
        uri = if (sendHttpUrl==null||sendHttpUrl==""){
            skill.skill_speech
        }else{
            sendHttpUrl
        }

        // maxTime is sent as the duration. When an existing server voice is submitted without
        // recording in this session, it is "". Success toasts and closes the screen.
        NetWorkManager.getApi().applyserviceinfo(skill.goods_id.toString()+"",uri,maxTime)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    ToastUtil.show("提交完成")
                    finish()
                } else {
                    ToastUtil.show("" + it.text)
                }
            }, Consumer<Throwable> {
                ToastUtil.show("" + it.message)
            })
    }

    /**
     * Dims the page with the popBack animation, then builds a focusable bottom popup. It creates
     * the recorder and calls its onStart before attaching the listener.
     */
    private fun coverSongPop() {
        //背景逐渐变暗昂
        findViewById<View>(R.id.popBack).setAnimation(
                AnimationUtils.loadAnimation(this,
                        R.anim.anim_sex_select_enter
                )
        )
        findViewById<View>(R.id.popBack).visibility = View.VISIBLE
        val inflater = LayoutInflater.from(this)
        val layout = inflater.inflate(R.layout.pop_song, null)
        pop_song = PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true)
        val tvTitle = layout.findViewById<TextView>(R.id.tv_song_title)
        val imSong = layout.findViewById<ImageView>(R.id.imSong)
        //初始化录制工具---------------------------------------------------
        mAudioRecoderUtils = Mp3AudioRecorder()
        mAudioRecoderUtils!!.onStart()
        //录制回调---------------------------------------------------
        if (mAudioRecoderUtils != null) {
            mAudioRecoderUtils!!.setOnAudioStatusUpdateListener(object : OnAudioStatusUpdateListener {
                override fun onUpdate(db: Double, time: Long) {

                    // Integer division gives whole seconds: a tick at 7400 ms shows 7s and stores
                    // "7" in maxTime.
                    tvTitle.text = "录音中  " + time / 1000 + "s"
                    val seconds = time / 1000
                    maxTime = "" + seconds
                }

                override fun onStop(filePath: String) {
                    // songUrl is filled only when the recorder reports a stop.
                    songUrl = filePath
                }
            })
        }
        //语音监听---------------------------------------------------
        imSong.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                // Clearing maxTime on press means a release before the first tick counts as too
                // short. A failure to start only shows a toast.
                MotionEvent.ACTION_DOWN -> {
                    tvTitle.text = "录音中..."
                    imSong.setImageResource(R.drawable.dsgroup)
                    maxTime = ""
                    //开始录音--------------------------------------------------------------
                    try {
                        mAudioRecoderUtils?.startRecord()
                    } catch (e: Exception) {
                        ToastUtil.show("录音异常请联系客服")
                    }
                }
                // Classifies the take by maxTime. "" and values under 5 are too short, values over
                // 15 are too long, and 5 to 15 inclusive is accepted. For example, 4 is rejected,
                // 15 is accepted and 16 is rejected. Every branch stops the recorder.
                MotionEvent.ACTION_UP -> {
                    tvTitle.text = "按住说话"
                    imSong.setImageResource(R.drawable.sgroup)
                    //判断时间长度是否在大于5小于15秒钟--------------------------------
                    if (maxTime == "") {
                        ToastUtil.show("录音时长至少5秒，请重录")
                        //结束录音---------------------------------------------------------
                        if (mAudioRecoderUtils != null) {
                            mAudioRecoderUtils!!.stopRecord()
                        }
                        return@OnTouchListener true
                    }
                    // maxTime holds only digits from seconds or "", and "" returned above, so this
                    // parses.
                    val seconds = maxTime.toInt()
                    if (seconds < 5) {
                        ToastUtil.show("录音时长至少5秒，请重录")
                        //结束录音---------------------------------------------------------
                        if (mAudioRecoderUtils != null) {
                            mAudioRecoderUtils!!.stopRecord()
                        }
                        maxTime = ""
                        return@OnTouchListener true
                    } else if (seconds > 15) {
                        // The too-long toast is posted one second later through a new Handler,
                        // while the recorder stops at once.
                        Handler().postDelayed({ ToastUtil.show("录音时长不能超过15秒，请重录") }, 1000)
                        //结束录音---------------------------------------------------------
                        if (mAudioRecoderUtils != null) {
                            mAudioRecoderUtils!!.stopRecord()
                        }
                        maxTime = ""
                        return@OnTouchListener true
                    } else {
                        //结束录音---------------------------------------------------------
                        if (mAudioRecoderUtils != null) {
                            mAudioRecoderUtils!!.stopRecord()
                        }
                        // stopRecord runs before dismiss. Dismissing triggers the listener below,
                        // which calls the recorder's onDestroy.
                        if (pop_song != null) {
                            pop_song!!.dismiss()
                        }
                        //试听或上传选择------------------------------------------------------
                        coverAvaterPop("录音时长:  (" + maxTime + ")", "试听", "上传", "语音")
                    }
                }
            }
            // Every touch event is consumed, which keeps ACTION_UP coming to this listener after
            // ACTION_DOWN.
            true
        })
        //半透明背景
        val dw = ColorDrawable(-0x50000000)
        if (pop_song != null) {
            pop_song!!.setBackgroundDrawable(dw)
        }
        if (pop_song != null) {
            // Anchored to the bottom of rlRoot with no offset.
            pop_song!!.showAtLocation(findViewById<View>(R.id.rlRoot), Gravity.BOTTOM, 0, 0)
        }
        //消失事件-------------------------------------------------------
        if (pop_song != null) {
            // Undims the page and destroys the recorder on every dismissal, whether it comes from
            // an accepted take or from closing the popup.
            pop_song!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    findViewById<View>(R.id.popBack).setAnimation(
                            AnimationUtils.loadAnimation(
                                    this@ActivitySkillXQ,
                                    R.anim.anim_sex_select_exit
                            )
                    )
                    findViewById<View>(R.id.popBack).visibility = View.GONE
                    if (mAudioRecoderUtils != null) {
                        mAudioRecoderUtils!!.onDestroy()
                    }
                }
            })
        }
    }

    /**
     * A two-option bottom popup. type "图片" picks or dismisses for images, and "语音" previews or
     * uploads the recording. In this class it is called only with "语音".
     */
    private fun coverAvaterPop(title: String, contentOne: String, contentTwo: String, type: String) {
        //背景逐渐变暗昂
        findViewById<View>(R.id.popBack).setAnimation(
                AnimationUtils.loadAnimation(
                        this,
                        R.anim.anim_sex_select_enter
                )
        )
        findViewById<View>(R.id.popBack).visibility = View.VISIBLE
        val inflater = LayoutInflater.from(this)
        val layout = inflater.inflate(R.layout.pop_corver_voice, null)
        pop_corver = PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true)

        //设置各个控件的点击响应
        val tv_cover_title = layout.findViewById<TextView>(R.id.tv_cover_title)
        val tvCoverOne = layout.findViewById<TextView>(R.id.tv_cover_one)
        val tv_cover_two = layout.findViewById<TextView>(R.id.tv_cover_two)

        tv_cover_title.text = title
        tvCoverOne!!.text = contentOne
        tv_cover_two.text = contentTwo

        // For voice, the first option plays the recording and leaves the popup open, so it can be
        // replayed before uploading.
        layout.findViewById<View>(R.id.rl_cover_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (type == "图片") {
                    if (pop_corver != null) {
                        pop_corver!!.dismiss()
                    }
                } else if (type == "语音") {
                    if (tvCoverOne != null) {
                        //试听文件--------------------------------------------------------------
                        statMedia(tvCoverOne)
                    }
                }
            }
        })

        // For voice, the first "/raw" is removed from songUrl, so "/raw/storage/a.mp3" becomes
        // "/storage/a.mp3". Upload starts only if that file exists, and the popup closes either
        // way.
        layout.findViewById<View>(R.id.rl_cover_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (type == "图片") {
                    val photopickerIntent = Intent(Intent.ACTION_PICK, null)
                    photopickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg")
                    // Request code 1012 is not matched in onActivityResult here.
                    startActivityForResult(photopickerIntent, 1012)
                    if (pop_corver != null) {
                        pop_corver!!.dismiss()
                    }
                } else if (type == "语音") {
                    try {
                        val soundPath = Regex("/raw").replaceFirst(songUrl, "")
                        val soundfile = File(soundPath)
                        if (soundfile.exists()) {
                            //文件上传---------------------------------------------------------
                            sendVideoandVoiceHttp("voice_file", ".mp3", soundfile)
                        }
                        if (pop_corver != null) {
                            pop_corver!!.dismiss()
                        }
                    } catch (e: Exception) {
                        ToastUtil.show("语音连接错误")
                        e.printStackTrace()
                    }
                }
            }
        })

        // Cancel only dismisses. The dismiss listener then removes the dim.
        layout.findViewById<View>(R.id.rl_cover_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (pop_corver != null) {
                    pop_corver!!.dismiss()
                }
            }
        })

        //半透明背景
        val dw = ColorDrawable(-0x50000000)
        if (pop_corver != null) {
            pop_corver!!.setBackgroundDrawable(dw)
        }
        if (pop_corver != null) {
            pop_corver!!.showAtLocation(findViewById<View>(R.id.rlRoot), Gravity.BOTTOM, 0, 0)
        }
        //消失事件-------------------------------------------------------------------
        if (pop_corver != null) {
            pop_corver!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    findViewById<View>(R.id.popBack).setAnimation(
                            AnimationUtils.loadAnimation(
                                    this@ActivitySkillXQ,
                                    R.anim.anim_sex_select_exit
                            )
                    )
                    findViewById<View>(R.id.popBack).visibility = View.GONE
                }
            })
        }
    }

    /**
     * Creates a new MediaPlayer on each tap and prepares it synchronously. The label shows
     * "播放中..." while it plays, and on completion the label is reset and the player released. Only
     * IOException is caught.
     */
    private fun statMedia(tvCoverOne: TextView) {
        if (songUrl == null) {
            ToastUtil.show("音频地址有误")
            return
        }

        try {
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(songUrl)
            mediaPlayer.prepare()
            mediaPlayer.start()
            if (mediaPlayer.isPlaying) {
                tvCoverOne.text = "播放中..."
            }
            mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mediaPlayer: MediaPlayer) {
                    tvCoverOne.text = "试听"
                    mediaPlayer.release()
                }
            })
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the progress overlay, and the null click listener leaves it covering the page. The
     * upload path is derived from songUrl in the same way as in coverAvaterPop.
     */
    fun sendVideoandVoiceHttp(type: String, valueType: String, soundfile: File) {
        //开启加载动画----------------------------------------------------
        findViewById<RelativeLayout>(R.id.rlProgressBar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlProgressBar).setOnClickListener(null)
        try {
            val soundPath = Regex("/raw").replaceFirst(songUrl, "")
            val mUploadManager = UpLoadUtil()


            val parm = HashMap<String, String>()
            //开始上传---------------------------------------------------------------
            mUploadManager.upLoadVoice(parm, soundPath, object : UploadVoiceListener {

                // Stores the returned URL for submit and copies maxTime into voice_time so the
                // label matches the new clip. It then switches to playback and hides the overlay.
                override fun uploadSuccess(listUrl: String) {
                    ToastUtil.show("语音上传成功")
                    sendHttpUrl=listUrl
                    if (::skill.isInitialized) skill.voice_time=maxTime
                    setVioceView(sendHttpUrl)
                    //关闭加载动画----------------------------------------------------
                    findViewById<RelativeLayout>(R.id.rlProgressBar).visibility = View.GONE
                }

                // Failure keeps the previous voice state and only hides the overlay after showing
                // the message.
                override fun uploadFailed(msg: String) {
                    ToastUtil.show(msg)
                    //关闭加载动画----------------------------------------------------
                    findViewById<RelativeLayout>(R.id.rlProgressBar).visibility = View.GONE
                }
            })
        } catch (e: Exception) {
            ToastUtil.show("语音连接错误")
            e.printStackTrace()
            //关闭加载动画----------------------------------------------------
            findViewById<RelativeLayout>(R.id.rlProgressBar).visibility = View.GONE
        }
    }

    /**
     * Requests audio, camera and storage permissions. Both callbacks only log, so the original tap
     * has to be repeated.
     */
    private fun permission() {
        DMPermission.with(this)
            .setNeedPermissionMsg("小熊语音需要相机、外部储存、录音等权限才能正常工作")
            .setDeniedPermissionMsg("小熊语音需要到应用管理确保设置了相机、外部储存、录音等权限")
            .setPermissionAndRequest(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .setListener(object : DMPermission.OnListener {

                override fun onSuccess() {
                    LogUtil.E("头像选择权限获取权限成功")

                }

                override fun onFail() {
                    LogUtil.E("头像选择权限获取权限失败")
                }
            })
    }

    /**
     * Only request 1006 with the image picker's items result is handled. Each chosen path is
     * compressed and then uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1006 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            val mResultImages = data?.getSerializableExtra(
                    "extra_result_items") as MutableList<ImageItem>
            val images = mResultImages.map { it.path }
            for (imgPath in images) {
                picCompress(imgPath)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Images under the ignoreBy threshold skip compression. If compression fails, the original
     * path is uploaded instead, and a null result file becomes "".
     */
    private fun picCompress(imgPath: String) {
        Luban.with(this)
                .load(imgPath) // 传人要压缩的图片
                .ignoreBy(100) // 忽略不压缩图片的大小
                .setTargetDir(getPath()) // 设置压缩后文件存储位置
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File?) {
                        uploadPic(file?.absolutePath ?: "")
                    }

                    override fun onError(e: Throwable?) {
                        uploadPic(imgPath)
                    }
                }).launch() // 启动压缩
    }

    /**
     * Shows the local image right away, then uploads it with the stored token. On success the host
     * and the first returned path are joined into the head URL.
     */
    private fun uploadPic(paths: String) {
        FreeImageLoader.getInstance().displayCircle(this, findViewById(R.id.imHead), paths)
        val mUploadManager = UpLoadUtil()
        //上传文件
        val parm = HashMap<String, String>()
        parm["token"] = SP.getUser("token")
        mUploadManager.uploadBgImg(parm, paths, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                sendImHttp(imageInfo.host + imageInfo.path?.get(0))
            }

            override fun uploadFailed(msg: String) {
                ToastUtil.show(msg)
            }
        })
    }

    /**
     * Saves the new head URL. On success it refreshes the cached user map, posts the event and
     * redraws from storage. On failure it also redraws from storage, which replaces the local
     * preview with the stored avatar.
     */
    private fun sendImHttp(headUrl: String?) {
        NetWorkManager.getApi().editUserProfile(headUrl ?: "")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe(Consumer {
                    LogUtil.I(it.toString())
                    if (it.status == 1) {
                        //刷新本地---------------------------------------------------------
                        LoginTools.addHashMap(it.result)
                        EventBusUtil.sendEvent(EventBase(16777239))
                        setHead()
                    } else {
                        ToastUtil.show("" + it.text)
                    }

                }, Consumer<Throwable> {
                    ToastUtil.show("" + it.message)
                    setHead()
                })
    }

    /**
     * Builds the Luban image folder under external storage, creates it if missing, and returns the
     * path with a trailing slash for setTargetDir.
     */
    private fun getPath(): String {
        val path = Environment.getExternalStorageDirectory()
            .toString() + "/Luban/image/"

        val file = File(path)
        file.deleteOnExit()
        file.mkdirs()
        return path
    }

}
