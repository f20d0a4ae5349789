/*
 * Shows one post fetched by its record id and lets the user like it, comment on it or reply to a
 * comment, open its images or video, enter the poster's room, and report or delete the post.
 * initData reads the intent extras, initWidgets binds three lists to their adapters, and loadData
 * fetches the record; every successful fetch stores it in result, and setView repaints the screen
 * from it. A like or a new comment does not patch the screen locally: sendHttp fetches the record
 * again, posts it over EventBus and repaints. skStatus tracks the input bar: 0 is closed, 1 is the
 * keyboard, 2 is the emoji panel.
 */
package com.beltalia.momo.module.dynamic

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.DynamicListener
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.tools.Animation.FrameAnimation
import com.beltalia.momo.common.tools.Animation.FrameAnimationFinishListener
import com.beltalia.momo.common.tools.FindUtils
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.SoftKeyBoardListener
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.ActivityPhotoLook
import com.beltalia.momo.common.view.SoftKeyboardUtils
import com.beltalia.momo.common.view.face.FaceUtils
import com.beltalia.momo.entity.RecordInfo
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.ReportDialog
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.UserCardIDialogOutSide
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_dynamic_details.*

class ActivityDynamicDetails : BaseActivity() {
    // Id of the post; every request in this class is keyed by it.
    private var recordId = ""
    // Set by openInput (1) and closeInput (0), toggled between 1 and 2 by the emoji button, and
    // moved from 2 back to 1 by the keyboard listener.
    var skStatus = 0
    // Comment being replied to; null means a top-level comment, and sendHttpComt turns it into the
    // reply id.
    private var selectUser: RecordInfo.RecordCommentBean? = null
    // Hint captured from the layout in initWidgets so openInput can restore it after a reply hint
    // has replaced it.
    private var defaultHint: CharSequence? = null
    // Latest fetched record; it is lateinit, so onWidgetsClick ignores clicks that read it until
    // the first fetch succeeds.
    private lateinit var result: RecordInfo
    // Set after a comment is posted so the next setView scrolls the comment list to the top, then
    // cleared there.
    private var refreshComt = false
    var userCardIDialogOutSide: UserCardIDialogOutSide? = null
    var reportDialog: ReportDialog? = null
    private var softKeyBoardListener: SoftKeyBoardListener? = null
    // Optional extras copied onto the record before it is posted over EventBus, so receivers get
    // back the values the caller passed in.
    private var dynamic_type = ""
    private var dynamic_pos = 0
    private lateinit var inputType: String     //1 是评论   0 不是评论
    private val faceUtils = FaceUtils()
    // Backing lists shared with the three adapters; setView clears and refills them in place, so
    // the adapters keep the same list instance.
    private val listComment = ArrayList<RecordInfo.RecordCommentBean>()
    private val picUrls = ArrayList<String>()
    private val likesImg = ArrayList<RecordInfo.LikeUserBean>()
    override fun bindLayout(): Int = R.layout.activity_dynamic_details

    override fun initData() {
        recordId = intent.getStringExtra("record_id")
        if (intent.hasExtra("dynamic_type")) dynamic_type = intent.getStringExtra("dynamic_type")
        if (intent.hasExtra("dynamic_pos")) dynamic_pos = intent.getIntExtra("dynamic_pos", 0)
        // Prefixing with an empty string turns a missing extra into the text "null", which never
        // equals "1", so the input bar then stays closed.
        inputType = "" + intent.getStringExtra("input")
        // Both dialogs are built once here and reused by the avatar, report and image-picker
        // paths.
        userCardIDialogOutSide = UserCardIDialogOutSide(this)
        reportDialog = ReportDialog(this)
    }

    override fun initWidgets() {
        defaultHint = edContent.hint
        // Horizontal strip of avatars of the users who liked the post.
        val adapter = SameItemImageAdapter(this, likesImg)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRvLikes.layoutManager = linearLayoutManager
        mRvLikes.adapter = adapter
        // Posts with two or more images show them in a three-column grid; a tap passes the tapped
        // index together with the full pic_url list to the viewer.
        mRvImg.layoutManager = GridLayoutManager(this, 3)
        val adapter1 = ImgsAdapter(picUrls) {
            it ->
            val intent = Intent(this, ActivityPhotoLook::class.java)
            intent.putStringArrayListExtra("url", result.pic_url)
            intent.putExtra("position", it)
            startActivity(intent)
        }
        mRvImg.adapter = adapter1
        mRvComt.layoutManager = LinearLayoutManager(this)
        // Tapping a comment opens the input as a reply to its author, except on the user's own
        // comment, matched by user id against the logged-in user from SP.
        val adapter2 = ComtAdapter(listComment, faceUtils) {
            val mUser = listComment[it]
            if (mUser.user_id.toString() != SP.getUserObj().user_id) {
                openInput(mUser)
            }
        }
        mRvComt.adapter = adapter2
    }

    override fun loadData() {
        // First fetch: unlike sendHttp it posts no event, it only stores the record and paints it.
        NetWorkManager.getApi().recordinfo(recordId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    result = it.result
                    setView()
                } else ToastUtil.show("" + it.text)

            }, {
                ToastUtil.show("" + it.message)
            })
    }

    override fun setListeners() {
        click(imBack, llLikes, imGif, imComment, imSend, tvComment, imFace, flEd, flVideo, image,
            imFollow, tvShare,imHead
            )
        setSoftKeyBoardListener()
    }

    private fun setSoftKeyBoardListener() {
        softKeyBoardListener = SoftKeyBoardListener(this)
        softKeyBoardListener?.setListener(object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // If the keyboard appears while the emoji panel is up (state 2), the panel is hidden
            // and the state returns to 1, so the two never show together.
            override fun keyBoardShow(height: Int) {
                edContent.requestFocus()
                if (skStatus == 2) {
                    skStatus = 1
                    face.visibility = View.GONE
                }
            }

            override fun keyBoardHide(height: Int) {

            }
        })
    }

    override fun onWidgetsClick(v: View) {
        // These buttons all read result, so they do nothing before the first fetch; back, comment,
        // send, emoji and the input area still work.
        if (!this::result.isInitialized && v.id in listOf(imFollow.id, llLikes.id, imGif.id, flVideo.id, image.id, tvShare.id, imHead.id)) return
        when (v.id) {
            imBack.id -> finish()
            imFollow.id -> {
                showLoadingDialog()
                val way = Way()
                way.name = result.nickname
                way.userId = result.user_id.toString()
                way.type = "2"
                // Enters the poster's room; the loading dialog shown above is closed only by the
                // listener's finish callback.
                InputCR.input(this, result.room_id.toString(), "", way, object : InputRoomListener {
                    override fun finish() {
                        dismissLoadingDialog()
                    }
                })
            }
            llLikes.id -> {
                // The likes list opens only when there is at least one liker.
                if (result.like_user.size > 0) {

                    val intent = Intent(this@ActivityDynamicDetails, ActivityDynamicLikes::class.java)
                    intent.putExtra("record_id", recordId)
                    startActivity(intent)
                }
            }
            imGif.id -> {
                // When the post is not yet liked, the heart is hidden and the animation plays in
                // imGif; the request goes out only once the animation ends.
                if (result.if_like == 0) {
                    imLike.visibility = View.INVISIBLE
                    FrameAnimation.startFrameAnimation(imGif, R.drawable.like_anim, object : FrameAnimationFinishListener {
                        override fun Finish() {
                            // if_like still holds the value from before the request, because
                            // sendHttpLike runs after this; in this branch it was 0, so the icon
                            // turns to liked unless a refresh has changed result meanwhile.
                            if (result.if_like == 0) {
                                imLike.setImageResource(R.drawable.like_true)
                            } else {
                                imLike.setImageResource(R.drawable.like_false)
                            }
                            imLike.setVisibility(View.VISIBLE)
                            // The last animation frame is cleared so imGif stops covering the
                            // restored heart.
                            imGif.setImageResource(0)
                            sendHttpLike()
                        }
                    })
                } else {
                    // Already liked: no animation, and the request is sent straight away; the
                    // refreshed record repaints the icon.
                    sendHttpLike()
                }
            }
            imComment.id, tvComment.id -> {
                openInput()
            }
            imSend.id -> {
                sendHttpComt()
            }
            imFace.id -> {
                // Emoji button: from the keyboard (1) it hides the keyboard and shows the emoji
                // panel (2); from the panel it hides the panel and brings the keyboard back (1);
                // when the bar is closed (0) it does nothing.
                if (skStatus == 1) {
                    SoftKeyboardUtils.hideSoftKeyboard((this))
                    faceUtils.FaceShow(this, face, supportFragmentManager, edContent)
                    skStatus = 2
                } else if (skStatus == 2) {
                    skStatus = 1
                    face.setVisibility(View.GONE)
                    FindUtils.getInstance().HideShowSoftKey((this))
                }
            }
            flEd.id -> {
                // Tapping the area around the input bar closes it.
                closeInput()
            }
            flVideo.id -> {
                val intent = Intent(this, Activity_Video_Play::class.java)
                intent.putExtra("url", result.video_url)
                startActivity(intent)
            }
            image.id -> {
                val intent = Intent(this, ActivityPhotoLook::class.java)
                intent.putStringArrayListExtra("url", result.pic_url)
                intent.putExtra("position", 0)
                startActivity(intent)
            }
            tvShare.id -> {
                // Owners get the delete action, anyone else gets report; the chosen label decides
                // what runs after the dialog confirms.
                var type = "举报"
                if (result.user_id.toString() == SP.getUserObj().user_id) {
                    type = "删除"
                }
                DynamicDialog.show(type, this, object : DynamicListener {
                    override fun finish() {
                        if (type == "举报") {
                            reportDialog?.ReportDialog("0", result.user_id.toString(), result.nickname)
                        } else if (type == "删除") {
                            showLoadingDialog()
                            NetWorkManager.getApi().delrecord(result.record_id.toString())
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .life(this@ActivityDynamicDetails)
                                .subscribe({
                                    dismissLoadingDialog()
                                    ToastUtil.show("" + it.text)
                                    // The server text is shown whatever the status; only status 1
                                    // tags the record, posts event 1048600 with it and closes the
                                    // screen.
                                    if (it.status != 1) return@subscribe
                                    result.dynamic_type = dynamic_type
                                    result.dynamic_pos = dynamic_pos
                                    EventBusUtil.sendEvent(EventBase(1048600, result))
                                    finish()
                                }, {
                                    dismissLoadingDialog()
                                })
                        }
                    }

                })
            }
            imHead.id->{
                val user_id=result.user_id.toString()
                // The user card opens only when reportDialog exists, and it is handed that dialog.
                reportDialog?.let { userCardIDialogOutSide?.UserCardIDialog(user_id, it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of image picking with request code 1001: each picked path is passed to the report
        // dialog for compression.
        if (requestCode == 1001 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            val images = (if (data != null) data.getSerializableExtra("extra_result_items") else null) as MutableList<ImageItem>
            val list = images.map { it.path }
            showLoadingDialog()
            for (item in list) {
                reportDialog!!.picCompress(item)
            }
        }
    }

    private fun openInput(user: RecordInfo.RecordCommentBean? = null) {
        // Passing null starts a top-level comment; passing a comment sets it as the reply target
        // and shows a reply hint with its nickname.
        selectUser = user
        skStatus = 1
        flEd.visibility = View.VISIBLE
        FindUtils.getInstance().HideShowSoftKey((this))
        // The hint is reset first so an earlier reply hint does not stay on a plain comment.
        edContent.hint = defaultHint
        user?.apply {
            edContent.hint = "回复 $nickname"
        }
    }

    private fun closeInput() {
        // The reply target and state are cleared at once, so a tap on send right after closing is
        // treated as a top-level comment.
        selectUser = null
        skStatus = 0
        SoftKeyboardUtils.hideSoftKeyboard((this))
        // The bar, the emoji panel and the draft text are cleared 300 ms later, after the keyboard
        // has been asked to hide.
        Handler().postDelayed({
            flEd.visibility = View.GONE
            face.visibility = View.GONE
            edContent.setText("")
        }, 300)
    }

    // Sends the like request; on status 1 it fetches the record again through sendHttp rather than
    // changing the counts locally.
    private fun sendHttpLike() {
        NetWorkManager.getApi().likerecord(recordId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    sendHttp()
                } else ToastUtil.show(it.text)

            })
    }

    // Fetch after a change: the record is tagged with dynamic_type and dynamic_pos, posted as
    // event 1048580, then painted.
    private fun sendHttp() {
        NetWorkManager.getApi().recordinfo(recordId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    result = it.result
                    result.dynamic_type = dynamic_type
                    result.dynamic_pos = dynamic_pos
                    EventBusUtil.sendEvent(EventBase(1048580, result))
                    setView()
                } else ToastUtil.show("" + it.text)
            })
    }

    @SuppressLint("SetTextI18n")
    private fun setView() {
        FreeImageLoader.getInstance().displayCircle(this, imHead, result.head_pic)
        tvAge.setText("" + result.age)
        tvName.setText(result.nickname)
        tvTime.setText(result.add_time)
        if (result.room_id != 0) {
            imFollow.visibility = View.VISIBLE
        } else {
            imFollow.visibility = View.GONE
        }
        if (result.if_like == 0) {
            imLike.setImageResource(R.drawable.like_false)
        } else {
            imLike.setImageResource(R.drawable.like_true)
        }
        // Content holding a "[face:" tag and a closing bracket is rendered by FaceUtils, which
        // fills tvCont itself; other text is set directly.
        if (result.content.contains("[face:") && result.content.contains("]")) {
            tvCont.setText("")
            faceUtils.addFacesToTextView(this, tvCont, result.content, null, "")
        } else {
            tvCont.text = result.content
        }
        val videoUrl = result.video_url
        val images: List<String>? = result.pic_url
        // The video block shows only for a non-empty video_url, with its cover from video_image.
        if (videoUrl == null || videoUrl == "") {
            flVideo.visibility = View.GONE
        } else {
            flVideo.visibility = View.VISIBLE
            imVideo.visibility = View.VISIBLE
            FreeImageLoader.getInstance().displayCircula(this, imVideo, result.video_image, 15, R.drawable.default_round)
            imPlay.visibility = View.VISIBLE
        }
        // Null or empty pic_url hides both views; exactly one image uses the single rounded view;
        // two or more fill picUrls for the three-column grid.
        if (images == null) {
            image.visibility = View.GONE
            mRvImg.visibility = View.GONE
        } else if (images.size > 0) {
            if (images.size == 1) {
                image.visibility = View.VISIBLE
                FreeImageLoader.getInstance().displayCircula(this, image, images[0], 15, R.drawable.default_round)
                mRvImg.visibility = View.GONE
            } else {
                image.visibility = View.GONE
                mRvImg.visibility = View.VISIBLE
                picUrls.clear()
                picUrls.addAll(images)
                mRvImg.adapter?.notifyDataSetChanged()

            }
        } else {
            image.visibility = View.GONE
            mRvImg.visibility = View.GONE
        }
        tvLike.text = "" + result.like_count
        tvComment.text = "" + result.comment_count
        try {
            // Any exception while building the likers section is printed and skipped, so the
            // comment and badge sections below are still painted.
            if (result.like_user.size == 0) {
                flLike.visibility = View.GONE
            } else {
                flLike.visibility = View.VISIBLE
                likesImg.clear()
                likesImg.addAll(result.like_user)
                mRvLikes.adapter?.notifyDataSetChanged()

                // More than eight likers also shows the more indicator.
                if (result.like_user.size > 8) {
                    imLikeMore.visibility = View.VISIBLE
                } else {
                    imLikeMore.visibility = View.GONE
                }
                var mName = ""
                // With more than three likers only the first three are named, plus the total:
                // likers A, B, C, D and E give "A、B、C…共5个人觉得很赞".
                if (result.like_user.size > 3) {
                    for (i in 0..2) {
                        val recordNear = result.like_user[i]
                        if (mName == "") {
                            mName = "" + recordNear?.nickname
                        } else {
                            mName = mName + "、" + recordNear?.nickname
                        }
                    }
                    mName += "…共" + result.like_user.size + "个人觉得很赞"
                } else {
                    // With three or fewer likers every nickname is listed, joined by "、", with no
                    // count.
                    for (recordNear in result.like_user) {
                        if (mName == "") {
                            mName = recordNear.nickname
                        } else {
                            mName = mName + "、" + recordNear?.nickname
                        }
                    }
                }
                tvLikes.text = mName
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The comment header shows comment_count from the record, not the size of the list loaded
        // below.
        tvComtNum.text = "最新评论（${result.comment_count}）"
        listComment.clear()
        listComment.addAll(result.record_comment)
        mRvComt.adapter?.notifyDataSetChanged()
        // Only a refresh that follows a posted comment scrolls to the first comment.
        if (refreshComt) {
            refreshComt = false
            mRvComt.scrollToPosition(0)
        }
        // The input opens automatically only on the first repaint when the caller passed "1";
        // setting "0" keeps later refreshes from reopening it.
        if (inputType == "1") {
            openInput()
            inputType = "0"
        }
        // juli is shown after a " · " separator; null or empty leaves tvJuLi blank.
        if (result.juli != null) {
            if (result.juli != "") {
                tvJuLi.text = " · " + result.juli;
            } else tvJuLi.text = "";
        } else tvJuLi.text = "";
        FreeImageLoader.getInstance().display(this, imLevel, result.level_img);
        // The official icon and the guild badge show only when their image strings are non-empty,
        // and the guild name shows together with its badge.
        if (result.official_icon != null) {
            if (result.official_icon != "") {
                imLevel1.visibility = View.VISIBLE;
                FreeImageLoader.getInstance().display(this, imLevel1, result.official_icon);
            } else imLevel1.visibility = View.GONE;
        } else imLevel1.visibility = View.GONE;
        if (result.guild_level_img != null) {
            if (result.guild_level_img != "") {
                imGH.visibility = View.VISIBLE;
                tvGH.visibility = View.VISIBLE;
                FreeImageLoader.getInstance().display(this, imGH, result.guild_level_img);
                tvGH.text = result.guild_name;
            } else {
                imGH.visibility = View.GONE;
                tvGH.visibility = View.GONE;
            }
        } else {
            imGH.visibility = View.GONE;
            tvGH.visibility = View.GONE;
        }

    }


    private fun sendHttpComt() {
        var con = edContent.text.toString()
        // Empty input is rejected with a toast before any request is made.
        if (con == "") {
            ToastUtil.show("请输入评论内容")
            return
        }
        // "0" marks a top-level comment; a reply sends the selected comment's user_id instead.
        var mReply = "0"
        selectUser?.apply {
            mReply = "" + user_id
        }
        NetWorkManager.getApi()
            .addcomment(recordId, mReply, con)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                // On success the draft is cleared, refreshComt is set so sendHttp's repaint
                // scrolls to the new comment, and the bar is closed.
                if (it.status == 1) {
                    edContent.setText("")
                    refreshComt = true
                    sendHttp()
                    closeInput()
                } else ToastUtil.show(it.text)

            })

    }
}
