/*
 * Shows another user's (or one's own) profile page: a header with photo carousel, ID or special
 * number, levels, signature, tags and current room, then a pager with a profile-data tab and a
 * feed tab. The user id arrives as an intent extra; loadData fetches the profile and setUerData
 * fills the header, while the data fragment gets the same result. A scroll callback fades between
 * a white and an opaque title bar and shows a pinned tab strip once the header has scrolled away.
 * Follow, blacklist, report, chat and room-entry actions are wired from clicks. Images picked for
 * the report dialog are compressed and uploaded one by one, then passed back to that dialog as a
 * batch.
 */
package com.beltalia.momo.module.home.view

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaeger.library.StatusBarUtil
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.beltalia.base_util.utils.MyStatusBarUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.base_util.view.FlowTagLayout
import com.beltalia.base_util.view.MyScrollView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.ActivityPhotoLook
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.entity.UserHomeData
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.ReportDialog
import com.beltalia.momo.module.msg.im.ui.ChatActivity
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_user_home.*

class ActivityUserHome : BaseActivity(), MyScrollView.ScrollChangedCallback {
    // Number of images in the current upload batch; uploadPic compares the running count against
    // it to detect the batch's end.
    private var size: Int = 0
    // Count of finished uploads, successful or failed, in the current batch; reset to 0 once it
    // reaches size.
    private var times: Int = 0
    override fun bindLayout(): Int = R.layout.activity_user_home

    override fun useStatusBar() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0)
        MyStatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, false)
    }

    // Set only in setUerData after a successful fetch; the room-card click reads nickname from it,
    // so it must be loaded before that click works.
    lateinit var userHomeData: UserHomeData
    private var roomId = ""
    private var host = ""
    // Tab titles for the two pages, in the same order as fragmentList.
    var tabTitles = mutableListOf("资料", "动态")
    var fragmentList: MutableList<BaseFragment> = arrayListOf()
    private val viewList = arrayListOf<View>()
    // Kept as a field so getUserData can hand it the loaded profile after it is already in the
    // pager.
    private val fragmentUserData = FragmentUserData()
    private var perfectNumber = ""
    private val urlList = arrayListOf<String>()
    private var seeUserName = ""


    // Adapter over fragmentList; the two fragments are added in initData before initWidgets
    // assigns this adapter.
    private val pagerAdapter: FragmentStatePagerAdapter =
        object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragmentList[position]

            override fun getPageTitle(position: Int): CharSequence? {
                // The modulo keeps the index inside tabTitles even if more pages than titles were
                // added.
                return tabTitles[position % tabTitles.size]
            }

            override fun getCount() = fragmentList.size

            // Pages are kept alive instead of being destroyed
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            }
        }

    override fun initData() {
        // USER_ID is the intent key; a missing extra leaves an empty id, which is then used for
        // the fetch and the own-profile check.
        userId = intent?.getStringExtra(USER_ID) ?: ""
        fragmentList.add(fragmentUserData)
        fragmentList.add(FragmentUserDynamic.newInstance("5", userId))
        // SDK_INT greater than M means API 24 and up; earlier versions skip the flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            );
        }
    }

    override fun initWidgets() {
        vp.adapter = pagerAdapter
        // With only two pages, a limit of 2 keeps both fragments created once the pager starts.
        vp.offscreenPageLimit = 2
        user_homepage_stl.setViewPager(vp)
        user_homepage_top_stl.setViewPager(vp)
        // Viewing one's own profile hides the chat/follow bar and turns the more icons into edit
        // icons; onWidgetsClick uses the same comparison to choose edit versus popup.
        if (userId == SP.getUser("user_id")) {
            bottom_button_ll.visibility = View.GONE
            white_more_iv.setImageResource(R.drawable.homepage_edit_white)
            black_more_iv.setImageResource(R.drawable.homepage_edit_black)
        } else {
            bottom_button_ll.visibility = View.VISIBLE
        }
        bottom_button_ll.visibility = if (userId != SP.getUser("user_id")) View.VISIBLE else View.GONE
    }

    override fun loadData() {
        getUserData(userId)
    }

    override fun setListeners() {
        click(
            bt_chat,
            bt_follow,
            back_white_iv,
            back_black_iv,
            black_more_iv,
            white_more_iv,
            now_room_cl
        )
        // Scroll events go to scrollChanged below.
        homepage_sv.setScrollChanged(this)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Requests a fresh layout when the page changes, so the pager is measured again for
            // the newly shown page.
            override fun onPageSelected(position: Int) {
                vp.requestLayout()
            }
        })
        // Posted so the heights are read after the first layout pass, when they are no longer 0;
        // the scroll view gets the header height minus the title bar height.
        user_content_cl.post {
            val height = user_content_cl.height - user_home_title.height
            homepage_sv.setScrollHeight(height)
        }

    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            bt_chat -> {
                startActivity(
                    Intent(this, ChatActivity::class.java).putExtra(
                        "perfect_number",
                        perfectNumber
                    ).putExtra("user_id", userId)

                )
            }
            bt_follow -> {
                followUser()
            }
            back_white_iv, back_black_iv -> {
                finish()
            }
            // Both more icons share one action, and the popup is always anchored to the black
            // icon.
            black_more_iv, white_more_iv -> {
                if (userId == SP.getUser("user_id")) {
                    startActivity(Intent(this, EditUserDataActivity::class.java))
                } else {
                    showMorePop(black_more_iv)
                }
            }
            // Enters the user's current room; roomId comes from the profile fetch, and the Way
            // object carries the nickname, id and source for the room entry.
            now_room_cl -> {
                var way = Way().apply {
                    name = userHomeData.nickname
                    userId = this@ActivityUserHome.userId
                    cancel = "个人主页"
                    type = "1"
                }
                InputCR.input(this, roomId, "", way, null)
            }
        }
    }

    // Fades the titles by scroll offset and shows the top tab strip once the content header has
    // scrolled past.
    override fun scrollChanged(y: Int) {
        // Alpha grows 0.003 per pixel: y = 200 gives 0.6, and from y = 334 on (1.002) the opaque
        // title is full and the status bar turns white.
        val i = y * 0.003
        user_home_title.alpha = i.toFloat()
        MyStatusBarUtil.setStatusBarColor(this, if (i >= 1) Color.WHITE else Color.TRANSPARENT, i >= 1)
        user_home_white_title.alpha = 1 - i.toFloat()
        // Threshold is the header height less the x80 dimension; below it the pinned strip stays
        // INVISIBLE, at or past it VISIBLE.
        val height: Int =
            user_content_cl.height - resources.getDimensionPixelOffset(R.dimen.x80)
        user_homepage_top_stl.visibility = if (y < height) View.INVISIBLE else View.VISIBLE
    }

    // Only status 1 counts as success; any other status or a network error just shows a toast and
    // leaves the page unfilled.
    private fun getUserData(userId: String) {
        NetWorkManager.getApi().getUserHomeData(userId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ result ->
                if (result.status == 1) {
                    // Header is filled first; the stored number, room id and nickname are then
                    // used by the chat click, room click and report dialog.
                    setUerData(result.result)
                    perfectNumber = result.result.perfect_number ?: ""
                    // seeId is set to the viewed user's id on the result before it is handed to
                    // the data tab.
                    fragmentUserData.setUserData(result.result.apply { seeId = this@ActivityUserHome.userId })
                    // A missing current room leaves roomId empty.
                    roomId = result.result.now_room?.room_id ?: ""
                    seeUserName = result.result.nickname ?: ""
                } else {
                    ToastUtil.show(result.text)
                }
            }, { t ->
                ToastUtil.show(t.message)
            })
    }


    // Fills the header from a profile result and sets the follow state; each call appends more
    // album views to viewList, which it never clears.
    fun setUerData(userHomeData: UserHomeData) {
        this.userHomeData = userHomeData
        // followType is the value to send next: already followed ("1") sends "0", not followed
        // sends "1".
        followType = if (userHomeData.is_follow == "1") "0" else "1"
        bt_follow.isSelected = userHomeData.is_follow == "1"
        // One ImageView per album URL; tapping any of them opens the full album viewer at the
        // carousel's current index.
        userHomeData.photo_album?.forEach {
            viewList.add(ImageView(this).apply {
                FreeImageLoader.getInstance().display(this@ActivityUserHome, this, it)
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener {
                    val curIndex = photo_wall_vp.curIndex
                    startActivity(
                        Intent(
                            this@ActivityUserHome,
                            ActivityPhotoLook::class.java
                        ).putStringArrayListExtra(
                            "url",
                            userHomeData.photo_album
                        ).putExtra("position", photo_wall_vp.curIndex)
                    )
                }
            })
        }
        // The carousel is only started when the album has at least one photo.
        if (viewList.size > 0) {
            photo_wall_vp.start(
                this,
                viewList,
                0,
                pic_dot_ll,
                R.layout.layout_photo_dot,
                R.id.dot_iv,
                R.drawable.bg_photo_dot_selected,
                R.drawable.bg_photo_dot_unselected
            )
            photo_wall_vp.currentItem = 0
        }
        home_user_name_tv.text = userHomeData.nickname
        home_user_age_tv.text = userHomeData.age

        // With is_liang "1" the number is shown in the special badge and the plain ID line is
        // hidden; otherwise the same number is shown as "ID " plus the value.
        if (userHomeData.is_liang == "1") {
            perfect_number_bg.visibility = View.VISIBLE
            perfect_number_tv.text = userHomeData.perfect_number
            user_id_tv.visibility = View.GONE
            perfect_number_tv.visibility = View.VISIBLE
        } else {
            perfect_number_bg.visibility = View.GONE
            user_id_tv.text  = "ID " + userHomeData.perfect_number
            user_id_tv.visibility = View.VISIBLE
            perfect_number_tv.visibility = View.GONE
        }
        user_fans_tv.text = "粉丝 " + userHomeData.fans_num
        FreeImageLoader.getInstance()
            .display(this, home_user_level_iv, userHomeData.level_img)
        FreeImageLoader.getInstance()
            .display(this, charm_level_iv, userHomeData.level_charm_img)
        user_sign_tv.text = userHomeData.remark
        // A room id of "0" hides the current-room card; otherwise its picture and name are shown.
        if (userHomeData.now_room?.room_id == "0") {
            now_room_cl.visibility = View.GONE
        } else {
            now_room_cl.visibility = View.VISIBLE
            FreeImageLoader.getInstance().displayCircle(
                this,
                room_pic_iv,
                userHomeData.now_room?.room_pic
            )
            room_name_tv.text = userHomeData.now_room?.room_name
        }
        userHomeData.tagsName?.let {
            user_label_ftl.setFlowTagLayout(it, object : FlowTagLayout.OnItemClickListener {
                override fun onItemClick(tag: String) {
                }
            })
        }

        // Location is shown only on one's own profile and only when non-empty.
        if (!userHomeData.location.isNullOrEmpty() && userId == SP.getUser("user_id")) {
            location_tv.visibility = View.VISIBLE
            location_tv.text = userHomeData.location

        } else {
            location_tv.visibility = View.GONE
        }
    }

    // Starts empty and is set by setUerData, so following before the profile loads sends an empty
    // value.
    private var followType = ""
    // Toggles follow with the current followType; the server text is always shown as a toast.
    private fun followUser() {
        NetWorkManager.getApi().followUser(userId, followType)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe({ result ->
                LogUtil.I("")
                ToastUtil.show(result.text)
                if (result.status == 1) {
                    // Example: not followed, followType "1"; after success the button becomes
                    // selected and followType flips to "0" for the next tap.
                    bt_follow.isSelected = followType == "1"
                    followType = if (followType == "1") "0" else "1"
                }
            }, { t ->
                ToastUtil.show(t.message)
            })
    }

    // Shows the report/blacklist menu at the top-end corner of the window, offset by the x10 and
    // x60 dimensions.
    private fun showMorePop(view: View) {
        val inflater = LayoutInflater.from(this)
        val rootView = inflater.inflate(R.layout.menu_chat_more, null, false)
        val window = PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The menu layout is shared, so its user-home entry is hidden here.
        rootView.findViewById<TextView>(R.id.chat_user_home_tv).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.report_tv).setOnClickListener {
            window.dismiss()
            dialogView.ReportDialog("0", userId, seeUserName)
        }
        rootView.findViewById<TextView>(R.id.add_blacklist_tv).setOnClickListener {
            window.dismiss()
            addBlacklist()
        }

        // A background drawable plus outside-touchable lets a tap outside the popup dismiss it.
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent))
        window.isOutsideTouchable = true
        window.showAtLocation(
            view, Gravity.TOP or Gravity.END,
            resources?.getDimensionPixelOffset(R.dimen.x10) ?: 0,
            resources?.getDimensionPixelOffset(R.dimen.x60) ?: 0
        )
    }


    // Shows the server's text whatever the status, or the error message on failure.
    private fun addBlacklist() {
        NetWorkManager.getApi().addBlackList(userId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ t ->
                ToastUtil.show(t.text)
            }, {
                ToastUtil.show(it.message)
            })
    }

    // Read by initData before the pager fragments are built; declared here but initialized with
    // the instance, so it is ready by then.
    private var userId = ""


    // Created with the instance; the report menu opens it, and uploadPic later passes it the
    // uploaded image URLs.
    private var dialogView = ReportDialog(this)


    // Handles picked images: each is compressed, then uploaded, and the batch result goes to
    // dialogView.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1001 with the image picker's items result code is handled.
        if (requestCode == 1001 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Clears URLs from any earlier batch before the new one starts.
            urlList.clear()
            showLoadingDialog()
            val images = data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>

            images.map {
                it.path
            }.apply {
                // Sets the batch size before any upload starts so the counting in uploadPic knows
                // when all have returned.
                this@ActivityUserHome.size = this.size
                forEach { s ->
                    PicCompressUtil.compress(this@ActivityUserHome, s, object : CompressResultCallback {
                        override fun success(path: String?) {
                            path?.apply {
                                uploadPic(this)
                            }
                        }

                        // When compression fails the original file path is uploaded instead.
                        override fun fail() {
                            uploadPic(s)
                        }
                    })
                }
            }
        }
    }
    // Uploads one image and counts it; the callback that brings the count to size closes the
    // loading dialog and sends host plus all collected URLs to dialogView.
    fun uploadPic(paths: String) {
        val utils = UpLoadUtil()
        val postBody = hashMapOf("token" to SP.getUser("token"))
        utils.uploadBgImg(postBody, paths, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                val url = imageInfo.path?.get(0).toString()
                // Host is remembered so a batch that ends on a failure can still pass the last
                // known host.
                host = imageInfo.host ?: ""
                urlList.add(url)
                // Example: 3 images, 2 succeed and 1 fails; whichever of the three callbacks runs
                // last brings times to 3 and sends the 2 collected URLs.
                times++
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                    dialogView.setImage(imageInfo.host ?: "", urlList)
                }
            }
            // A failure still counts toward the batch, so the loading dialog closes even when some
            // uploads fail.
            override fun uploadFailed(msg: String) {
                times++
                ToastUtil.show(msg)
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                    dialogView.setImage(host, urlList)
                }
            }
        })
    }

    companion object {
        /**
         * Intent extra key read by initData for the profile's user id.
         */
        const val USER_ID = "user_id"
    }
}
