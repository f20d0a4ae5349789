/*
 * Shows and edits the three slots of one accost strategy (a first message, a second message and a
 * reply) and keeps them in sync with the server. loadData fetches the strategy by the "conId"
 * extra. Each server response goes through setDataEntity, which copies it into dataEntity and
 * rebuilds all three slots from scratch. Adding or replacing content runs one of three flows: text
 * input, press-and-hold voice recording followed by upload, or image pick, compress and upload.
 * Every flow ends in requestAddAccost, and the contentId and imageType fields carry state across
 * these asynchronous steps. Delete and move requests patch dataEntity locally on success and
 * re-render without refetching.
 */
package com.beltalia.momo.module.my.view.accost

import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.util.SelectPicUtils
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.UploadVoiceListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.tools.Check
import com.beltalia.momo.common.tools.HomeVoiceUtils
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.permission.DMPermission
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.AccostBase
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.entity.Words
import com.rxjava.rxlife.life
import com.zc.RecordDemo.Mp3AudioRecorder
import com.zc.RecordDemo.OnAudioStatusUpdateListener

import io.reactivex.rxjava3.functions.Consumer

class AddAccostActivity : BaseActivity() {
    /**
     * Holds only the most recently started player; playVoice replaces it on each tap, and
     * onDestroy stops only this one.
     */
    private var homeVoiceUtils: HomeVoiceUtils? = null
    /**
     * Recreated each time the voice dialog opens, so the status listener always updates the dialog
     * currently shown.
     */
    private var mAudioRecoderUtils: Mp3AudioRecorder? = null
    /**
     * Length of the current recording in whole seconds, as text. The recorder's onUpdate writes
     * it, and it is reset to "" on press and after a rejected take. An empty value means no update
     * arrived before release, which the release check treats as too short.
     */
    private var maxTime = ""
    /**
     * File path reported by the recorder's onStop callback; upLoadVoice reads it for the upload.
     */
    private var songUrl = ""
    /**
     * Local mirror of the displayed strategy. Tap handlers look items up here by slot index, and
     * requestAddAccost and moveRequest derive the strategy id from it.
     */
    private var dataEntity = AccostBase()
    /**
     * content_id of the item being replaced or edited by voice or image. An empty value makes
     * requestAddAccost create new content instead of replacing.
     */
    private var contentId: String = ""
    private var imageType: String = ""//搭讪内容类型，0：第一、二条，1：回复
    private var conId: String = "" //当前搭讪策略的con_id

    override fun bindLayout(): Int {
        return R.layout.activity_add_accost
    }
    override fun useTitleBar(): Boolean {
        return true
    }
    override fun initWidgets() {
        setTitleBarText("搭讪策略")
    }

    override fun setListeners() {
        // The three add buttons are the only views routed to onWidgetsClick.
        val buttons = arrayOf<View>(findViewById<Button>(R.id.first_add_bt), findViewById<Button>(R.id.second_add_bt),findViewById<Button>(R.id.three_add_bt))
        click(*buttons)
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            // Each add button clears contentId first so a value left over from an earlier replace
            // is not reused. Both message slots send type "0" and the reply slot sends "1".
            findViewById<Button>(R.id.first_add_bt) -> {//第一条
                contentId = ""
                showBottomSelectDialog("0")
            }
            findViewById<Button>(R.id.second_add_bt) -> {//第二条
                contentId = ""
                showBottomSelectDialog("0")
            }
            findViewById<Button>(R.id.three_add_bt) -> {
                contentId = ""
                showBottomSelectDialog("1")
            }
        }
    }

    override fun loadData() {
        // Without the extra, nothing is fetched and conId stays empty until a response supplies
        // one.
        if (intent.hasExtra("conId")) {
            val stringExtra: String? = intent.getStringExtra("conId")
            if (stringExtra != null) {
                conId = stringExtra
                getAccostDetailsContent(conId)
            }
        }
    }

    /**
     * type is the content type ("0" message, "1" reply) and is handed on to whichever flow the
     * user picks.
     */
    private fun showBottomSelectDialog(type: String) {
        val dialog = DialogTools.showBottomDialog(this, R.layout.dialog_add_accost_select_type)
        dialog.findViewById<TextView>(R.id.add_text).setOnClickListener {//文字
            dialog.dismiss()
            showTextInputDialog(type)
        }
        dialog.findViewById<TextView>(R.id.add_voice).setOnClickListener {//语音
            dialog.dismiss()
            // Recording requires both checks to pass. Otherwise permissions are only requested,
            // and since that listener only logs, the user has to tap voice again after granting.
            if (Check.isHasPermission(this) && Check.storagePermission(this)) {
                addVoiceDialog(type)
            } else {
                permission()
            }
        }
        dialog.findViewById<TextView>(R.id.add_pic).setOnClickListener {//图片
            // Saved in a field because the picked image comes back later through onActivityResult,
            // where the type is no longer in scope.
            imageType = type
            dialog.dismiss()
            SelectPicUtils.selectPic(this, 1, true, 1001)
        }
    }

    /**  文字搭讪编辑或新增dialog
     * @param conId 编辑时为内容的content_id，新增时为空
     */
    private fun showTextInputDialog(type: String = "" ,conId:String = "") {
        // The text is validated after the dialog is dismissed, so an empty entry shows a toast and
        // the user must reopen the dialog.
        val dialog = DialogTools.showBottomDialog(this, R.layout.dialog_add_text)
        dialog.findViewById<Button>(R.id.cancel_bt).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<Button>(R.id.confirm_bt).setOnClickListener {
            dialog.dismiss()
            val text = dialog.findViewById<EditText>(R.id.text_accost_et)
            val string = text.text.toString()
            if (string.isNotEmpty()){
                // conId here is the parameter: empty when adding, or the edited item's content_id,
                // which becomes contentId in the request.
                requestAddAccost(contentId = conId,content = string,type = type)
            }else{
                ToastUtil.show("请输入内容")
            }
        }
    }

    /**  语音dialog
     * @param type -> 搭讪内容类型，0：第一、二条，1：回复
     */
    private fun addVoiceDialog(type: String) {
        val dialog = DialogTools.showBottomDialog(this, R.layout.dialog_add_voice)
        //语音
        mAudioRecoderUtils = Mp3AudioRecorder()
        mAudioRecoderUtils?.onStart()
        mAudioRecoderUtils?.setOnAudioStatusUpdateListener(object : OnAudioStatusUpdateListener {
            // time is in milliseconds and is truncated to whole seconds. For example, 7400 becomes
            // "7" for both the label and maxTime.
            override fun onUpdate(db: Double, time: Long) {
                val voiceTV = dialog.findViewById<TextView>(R.id.add_voice_tv)
                voiceTV.text = "录音中  ${time / 1000}s"
                maxTime = (time / 1000).toString()
            }
            override fun onStop(filePath: String) {
                songUrl = filePath
            }
        })

        dialog.findViewById<ImageView>(R.id.add_voice_iv).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean{
                // Press starts a take and release decides whether to keep it; other actions fall
                // through to return true so the view keeps receiving the gesture.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val voiceTV = dialog.findViewById<TextView>(R.id.add_voice_tv)
                        voiceTV.text = "录音中..."
                        // Cleared so a take released before any onUpdate is caught as too short
                        // rather than reusing the previous length.
                        maxTime = ""
                        try {
                            mAudioRecoderUtils?.startRecord()
                        } catch (e: Exception) {
                            ToastUtil.show("录音异常请联系客服")
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        val voiceTV = dialog.findViewById<TextView>(R.id.add_voice_tv)
                        voiceTV.text = "按住说话"

                        // Rejected takes stop the recorder, leave the dialog open and return
                        // false, so the user can press again.
                        if (maxTime == ""){
                            ToastUtil.show("录音时长至少5秒，请重录")
                            mAudioRecoderUtils?.stopRecord()
                            return false
                        }

                        // Accepted range is 5 to 15 whole seconds. For example, "4" fails here,
                        // "16" fails the next check, and "5" through "15" continue to the upload.
                        if (maxTime.toInt() < 5){
                            ToastUtil.show("录音时长至少5秒，请重录")
                            mAudioRecoderUtils?.stopRecord()
                            maxTime = ""
                            return false
                        }
                        if (maxTime.toInt() > 15){
                            // The over-length toast is posted one second later on a new Handler;
                            // the recorder is stopped at once.
                            Handler().postDelayed({
                                ToastUtil.show("录音时长不能超过15秒，请重录")
                            }, 1000)
                            mAudioRecoderUtils?.stopRecord()
                            maxTime = ""
                            return false
                        }

                        // Stop comes before the upload because the upload reads songUrl, which is
                        // set by the onStop callback.
                        mAudioRecoderUtils?.stopRecord()
                        dialog.dismiss()
                        upLoadVoice(type)
                    }
                }
                return true
            }
        })
    }

    /**上传语音*/
    private fun upLoadVoice(type:String) {
        try {
            // Removes the first "/raw" in the recorded path before upload; for example,
            // "a/raw/b.mp3" becomes "a/b.mp3".
            val replace = "/raw".toRegex().replaceFirst(songUrl, "")
            UpLoadUtil().upLoadVoice(HashMap(), replace, object : UploadVoiceListener {
                override fun uploadSuccess(path: String) {
                    // Uses the contentId field, which is set by voice replace and cleared by the
                    // add buttons, plus the validated maxTime as the duration.
                    requestAddAccost(contentId = contentId,voiceFile = path,voiceTime = maxTime, type = type)
                }
                override fun uploadFailed(msg: String) {
                    ToastUtil.show(msg)
                }
            })
        } catch (e: Exception) {
            // Covers exceptions thrown while starting the upload; failures reported later arrive
            // through uploadFailed.
            ToastUtil.show("语音连接错误")
            e.printStackTrace()
        }
    }

    /**  请求新增修改内容*/
    fun requestAddAccost(contentId:String ="",content:String = "",voiceFile:String = "",voiceTime:String ="",type:String="",img_url:String="") {
        var id = ""

        // Strategy id priority: the reply's con_id if it is non-empty, then the first message's
        // con_id, then the conId field, which may still be empty for a brand-new strategy.
        if (dataEntity.reply_info?.con_id?.isNotEmpty() == true){
            id = dataEntity.reply_info?.con_id ?: ""
        }else{
            if ((dataEntity.words_list?.size ?: 0) > 0){
                id = dataEntity.words_list?.get(0)?.con_id ?: ""
            }
        }

        if (id.isEmpty()){
            id = conId
        }

        NetWorkManager.getApi().editAccost(id,contentId,content,voiceFile,voiceTime,type,img_url)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                if (it.status == 1) {
                    // On success the server's full strategy replaces the local copy and all slots
                    // are redrawn.
                    setDataEntity(it.result)
                } else ToastUtil.show(it.text)
            }, Consumer { ToastUtil.show(it.message) })
    }

    /**设置显示数据*/
    private fun setDataEntity(accostBase: AccostBase) {
        // Every slot is cleared and the add buttons are reset to the "no messages" state, so the
        // checks below only have to switch views off or on for content that exists.
        findViewById<LinearLayout>(R.id.first_content_ll).removeAllViews()
        findViewById<LinearLayout>(R.id.second_content_ll).removeAllViews()
        findViewById<LinearLayout>(R.id.three_content_ll).removeAllViews()
        findViewById<Button>(R.id.first_add_bt).visibility = View.VISIBLE
        findViewById<Button>(R.id.second_add_bt).visibility = View.INVISIBLE
        findViewById<Button>(R.id.three_add_bt).visibility = View.VISIBLE
        findViewById<TextView>(R.id.second_text).visibility = View.VISIBLE
        // Copied into the existing list rather than assigned; if dataEntity holds no list, nothing
        // is stored.
        dataEntity.words_list?.clear()
        if (accostBase.words_list != null) dataEntity.words_list?.addAll(accostBase.words_list!!)
        dataEntity.reply_info = accostBase.reply_info

        // With one message, it fills slot 0 and the second add button appears. With two, the
        // second add button is hidden again. Items beyond index 1 are never drawn.
        if ((dataEntity.words_list?.size ?: 0) > 0) {
            val words = dataEntity.words_list?.get(0)
            addView(words, 0)
            findViewById<Button>(R.id.first_add_bt).visibility = View.INVISIBLE
            findViewById<Button>(R.id.second_add_bt).visibility = View.VISIBLE
            findViewById<TextView>(R.id.second_text).visibility = View.INVISIBLE
            // The strategy id is refreshed from the displayed content: first the first message,
            // then overridden by the reply below.
            conId = words?.con_id ?: ""
        }

        if ((dataEntity.words_list?.size ?: 0) > 1) {
            addView(dataEntity.words_list?.get(1), 1)
            findViewById<Button>(R.id.first_add_bt).visibility = View.INVISIBLE
            findViewById<Button>(R.id.second_add_bt).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.second_text).visibility = View.INVISIBLE
        }

        // A reply counts as present only when its con_id is non-empty, which hides the reply add
        // button.
        if (dataEntity.reply_info?.con_id?.isNotEmpty() == true) {
            addView(dataEntity.reply_info, 2)
            findViewById<Button>(R.id.three_add_bt).visibility = View.INVISIBLE
            conId = dataEntity.reply_info?.con_id ?: ""
        }
    }

    /**
     * Draws one item into the slot chosen by group (0, 1 or 2) according to type_cat: "0" text,
     * "1" voice, "2" image. A null entity or any other type leaves the slot as it is. Each action
     * view is tagged with the group, and its click handler maps tag 2 to reply_info and 0 or 1 to
     * the matching words_list index.
     */
    private fun addView(entity: Words?, group: Int) {
        val viewGround = getViewGround(group)
        when (entity?.type_cat) {
            "0" -> {
                viewGround.removeAllViews()
                val inflate = LayoutInflater.from(this).inflate(R.layout.layout_text_accost, viewGround, false)
                val textType = inflate.findViewById<TextView>(R.id.text_accost_name_tv)
                textType.text = "文字搭讪"
                val textContent = inflate.findViewById<TextView>(R.id.text_content_tv)
                textContent.text = entity.content
                val text_accost_edit_tv = inflate.findViewById<TextView>(R.id.text_accost_edit_tv)
                text_accost_edit_tv.tag = group
                val text_delete_tv = inflate.findViewById<TextView>(R.id.text_delete_tv)
                text_delete_tv.tag = group
                val text_up_move_tv = inflate.findViewById<TextView>(R.id.text_up_move_tv)
                // The move control appears only in slot 1, so moveRequest is reachable only when
                // two messages are shown.
                text_up_move_tv.visibility = if(group == 1) View.VISIBLE else View.INVISIBLE
                inflate.findViewById<TextView>(R.id.text_accost_edit_tv).setOnClickListener { view ->
                    val tag = view?.tag?.toString()?.toInt() ?: 0
                    val words = if (tag == 2){
                        dataEntity.reply_info
                    }else{
                        dataEntity.words_list?.get(tag)
                    }
                    if (words == null) return@setOnClickListener
                    // Editing passes the item's content_id so the request replaces it, and the
                    // type follows the slot: the reply slot sends "1" and both message slots send
                    // "0".
                    showTextInputDialog(if (group == 2) "1" else "0",words.content_id)
                }
                inflate.findViewById<TextView>(R.id.text_delete_tv).setOnClickListener { view ->
                    val tag = view?.tag?.toString()?.toInt() ?: 0
                    val words = if (tag == 2){
                        dataEntity.reply_info
                    }else{
                        dataEntity.words_list?.get(tag)
                    }
                    if (words == null) return@setOnClickListener
                    deleteAccostContent(words.con_id,words.content_id,tag)
                }
                inflate.findViewById<TextView>(R.id.text_up_move_tv).setOnClickListener {
                    moveRequest()
                }
                viewGround.addView(inflate)
            }
            "1" -> {
                viewGround.removeAllViews()
                val layoutInflater = LayoutInflater.from(this).inflate(R.layout.layout_voice_accost, viewGround, false)
                val textName = layoutInflater.findViewById<TextView>(R.id.voice_accost_name_tv)
                textName.text = "语音搭讪"
                val tvVoiceTime = layoutInflater.findViewById<TextView>(R.id.tv_voice_time)
                // voice_time is shown as its string form with no unit added.
                tvVoiceTime.text = entity.voice_time.toString()

                val text_accost_edit_tv = layoutInflater.findViewById<TextView>(R.id.voice_replace_tv)
                text_accost_edit_tv.tag = group
                val text_delete_tv = layoutInflater.findViewById<TextView>(R.id.voice_delete_tv)
                text_delete_tv.tag = group
                val ivVoiceBG = layoutInflater.findViewById<ImageView>(R.id.iv_play_voice_bg2)
                ivVoiceBG.tag = group
                val ivVoiceAnimationBG = layoutInflater.findViewById<ImageView>(R.id.iv_play_voice_bg)
                ivVoiceAnimationBG.tag = group
                val tvTextTime = layoutInflater.findViewById<TextView>(R.id.tv_voice_time)
                tvTextTime.tag = group
                val cl_play_voice = layoutInflater.findViewById<ConstraintLayout>(R.id.play_voice_cl)
                cl_play_voice.tag = group
                val voiceMoveTv = layoutInflater.findViewById<TextView>(R.id.voice_up_move_tv)
                voiceMoveTv.visibility = if(group == 1) View.VISIBLE else View.INVISIBLE

                layoutInflater.findViewById<ConstraintLayout>(R.id.play_voice_cl).setOnClickListener {view ->
                    val tag = view?.tag?.toString()?.toInt() ?: 0
                    val words = if (tag == 2){
                        dataEntity.reply_info
                    }else{
                        dataEntity.words_list?.get(tag)
                    }
                    if (words == null) return@setOnClickListener
                    // For voice items, content holds the audio source handed to the player
                    // together with the views it animates.
                    playVoice(
                        layoutInflater.findViewById(R.id.iv_play_voice_bg),
                        layoutInflater.findViewById(R.id.iv_play_voice_bg2),
                        layoutInflater.findViewById(R.id.tv_voice_time),
                        words.content,
                        words.voice_time
                    )
                }

                layoutInflater.findViewById<TextView>(R.id.voice_delete_tv).setOnClickListener { view ->
                    val tag = view?.tag?.toString()?.toInt() ?: 0
                    val words = if (tag == 2){
                        dataEntity.reply_info
                    }else{
                        dataEntity.words_list?.get(tag)
                    }
                    if (words == null) return@setOnClickListener
                    deleteAccostContent(words.con_id,words.content_id,tag)
                }
                layoutInflater.findViewById<TextView>(R.id.voice_replace_tv).setOnClickListener { view ->
                    val tag = view?.tag?.toString()?.toInt() ?: 0
                    val words = if (tag == 2){
                        dataEntity.reply_info
                    }else{
                        dataEntity.words_list?.get(tag)
                    }
                    if (words == null) return@setOnClickListener
                    // Replacing sets the contentId field rather than passing it on, because the
                    // recording flow ends in upLoadVoice, which reads the field.
                    contentId = words.content_id
                    addVoiceDialog(if (group == 2) "1" else "0")
                }
                layoutInflater.findViewById<TextView>(R.id.voice_up_move_tv).setOnClickListener {
                    moveRequest()
                }

                viewGround.addView(layoutInflater)
            }
            "2" -> {
                viewGround.removeAllViews()
                val imageLayout = LayoutInflater.from(this).inflate(R.layout.layout_image_accost, viewGround, false)
                val imageName = imageLayout.findViewById<TextView>(R.id.image_accost_name_tv)
                val imageView = imageLayout.findViewById<ImageView>(R.id.accost_image_iv)
                imageName.text = "图片搭讪"
                // For image items, content is the image location, drawn with a corner radius of
                // 10.
                FreeImageLoader.getInstance().displayRadius(this, imageView, entity.content, 10)

                val text_accost_edit_tv = imageLayout.findViewById<TextView>(R.id.image_replace_tv)
                text_accost_edit_tv.tag = group
                val text_delete_tv = imageLayout.findViewById<TextView>(R.id.image_delete_tv)
                text_delete_tv.tag = group
                val image_up_move_tv = imageLayout.findViewById<TextView>(R.id.image_up_move_tv)
                image_up_move_tv.visibility = if(group == 1) View.VISIBLE else View.INVISIBLE

                imageLayout.findViewById<TextView>(R.id.image_delete_tv).setOnClickListener { view ->
                    val tag = view?.tag?.toString()?.toInt() ?: 0
                    val words = if (tag == 2){
                        dataEntity.reply_info
                    }else{
                        dataEntity.words_list?.get(tag)
                    }
                    if (words == null) return@setOnClickListener
                    deleteAccostContent(words.con_id,words.content_id,tag)
                }
                imageLayout.findViewById<TextView>(R.id.image_replace_tv).setOnClickListener { view ->
                    val tag = view?.tag?.toString()?.toInt() ?: 0
                    val words = if (tag == 2){
                        dataEntity.reply_info
                    }else{
                        dataEntity.words_list?.get(tag)
                    }
                    if (words == null) return@setOnClickListener
                    // Both fields must be set before picking, since onActivityResult and
                    // uploadHeadPic read them after the picker returns.
                    contentId = words.content_id
                    imageType = if (group == 2) "1" else "0"
                    SelectPicUtils.selectPic(this, 1, true, 1001)
                }
                imageLayout.findViewById<TextView>(R.id.image_up_move_tv).setOnClickListener {
                    moveRequest()
                }

                viewGround.addView(imageLayout)
            }
        }
    }

    /**播放语音*/
    private fun playVoice(iv_back: ImageView, iv_bg: ImageView, tv_voice_time: TextView, url: String, time: String) {
        // A new helper is built on every tap, and the previous reference is dropped without being
        // stopped here.
        homeVoiceUtils = HomeVoiceUtils(this, iv_back, iv_bg, tv_voice_time, url, time)
        homeVoiceUtils?.startPlayMusic()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (homeVoiceUtils != null) homeVoiceUtils?.onDestroyThread()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked; the request code 1001 given to the picker is not
        // compared.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//选择图片
            showLoadingDialog()
            val mutableList = data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>
            // Each selected path is compressed and uploaded separately, and each successful upload
            // calls requestAddAccost.
            for (path1 in mutableList.map { it.path }) {
                PicCompressUtil.compress(this, path1, object : CompressResultCallback {
                    override fun success(paths: String?) {
                        uploadHeadPic(paths ?: "")
                    }
                    override fun fail() {
                        dismissLoadingDialog()
                        ToastUtil.show("图片压缩失败")
                    }
                })
            }

        }
    }

    /**上传图片*/
    private fun uploadHeadPic(paths: String) {
        UpLoadUtil().uploadBgImg(HashMap(), paths, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                // The URL is built by plain concatenation of host and the first returned path. For
                // example, host "h/" and path ["p.jpg"] give "h/p.jpg".
                val imageUrl = imageInfo.host + imageInfo.path?.get(0)
                requestAddAccost(contentId = contentId,type = imageType,img_url = imageUrl)
                // The loading dialog is closed right after the request is sent, not when its
                // response arrives.
                dismissLoadingDialog()
            }
            override fun uploadFailed(msg: String) {
                dismissLoadingDialog()
                ToastUtil.show(msg)
            }
        })
    }

    private fun moveRequest() {
        var id = ""

        // Same id priority as requestAddAccost, but with no fallback to the conId field.
        if (dataEntity.reply_info?.con_id?.isNotEmpty() == true){
            id = dataEntity.reply_info?.con_id ?: ""
        }else{
            if ((dataEntity.words_list?.size ?: 0) > 0){
                id = dataEntity.words_list?.get(0)?.con_id ?: ""
            }
        }

        NetWorkManager.getApi().moveAccostContent(id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                if (it.status == 1) {
                    // On success the two messages are swapped locally, so [A, B] becomes [B, A],
                    // and the reply is kept unchanged.
                    val words0 = dataEntity.words_list?.get(0)
                    val words1 = dataEntity.words_list?.get(1)
                    val accostBase = AccostBase()
                    if (words1 != null) accostBase.words_list?.add(words1)
                    if (words0 != null) accostBase.words_list?.add(words0)
                    accostBase.reply_info = dataEntity.reply_info
                    setDataEntity(accostBase)
                }
            }, Consumer { ToastUtil.show(it.message) })
    }

    /**
     * Any group other than 0 or 1 maps to the reply container.
     */
    private fun getViewGround(group: Int): LinearLayout {
        return when (group) {
            0 -> findViewById(R.id.first_content_ll)
            1 -> findViewById(R.id.second_content_ll)
            else -> findViewById(R.id.three_content_ll)
        }
    }

    /**
     * index is the slot number: 2 resets the reply to a new Words() and 0 or 1 removes that
     * message. After removing index 0, the former second message moves to slot 0.
     */
    private fun deleteAccostContent(conId: String,contentId: String, index: Int) {
        NetWorkManager.getApi().deleteAccostContent(conId,contentId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this).subscribe(Consumer {
                    if (it.status == 1) {
                        if (index == 2){
                            dataEntity.reply_info = Words()
                        }else{
                            dataEntity.words_list?.removeAt(index)
                        }
                        // A fresh AccostBase is filled from dataEntity because setDataEntity
                        // clears dataEntity's list before copying from its argument.
                        val accostBase = AccostBase()
                        accostBase.reply_info = dataEntity.reply_info
                        accostBase.words_list?.addAll(dataEntity.words_list ?: ArrayList())
                        setDataEntity(accostBase)
                    }
                }, Consumer { ToastUtil.show(it.message) })
    }

    //获取搭讪详情
    private fun getAccostDetailsContent(conId: String) {
        // Used once from loadData, and its success path renders the same way as an edit response.
        NetWorkManager.getApi().getAccostDetailsContent(conId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this).subscribe(Consumer {
                    if (it.status == 1) {
                        setDataEntity(it.result)
                    } else ToastUtil.show(it.text)
                }, Consumer { ToastUtil.show(it.message) })
    }

    /**
     * Only requests the permissions; neither outcome reopens the voice dialog.
     */
    private fun permission() {
        DMPermission.with(this)
                .setNeedPermissionMsg("全民语音需要相机、外部储存、录音等权限才能正常工作")
                .setDeniedPermissionMsg("全民语音需要到应用管理确保设置了相机、外部储存、录音等权限")
                .setPermissionAndRequest("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
                .setListener(object : DMPermission.OnListener {
                    override fun onFail() {
                        LogUtil.E("头像选择权限获取权限失败")
                    }

                    override fun onSuccess() {
                        LogUtil.E("头像选择权限获取权限成功")
                    }
                })
    }
}
