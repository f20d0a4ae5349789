/*
 * Runs the chat room's background-music screen: a pager with a local song list and an online song
 * list, plus a bar showing the current song, play/pause, progress and a vertical volume slider.
 * Playback itself lives in the shared RtcEngine taken from App.agoraVoice; this screen polls its
 * position every 500 ms and writes seek, pause/resume and volume back to it. Play state is kept in
 * App's musicStatus ("1" shown as playing, "2" as paused, "0" hides the bar). That state is
 * mirrored into the isPlay flag of each fragment's static musicSearchList and shown by refreshing
 * their static adapters. Event-bus codes trigger redraws, mute checks and toggling, and initData
 * must run before the timer ticks because mRtcEngine is lateinit.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.jaeger.library.StatusBarUtil
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.MyStatusBarUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.IndicatorUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.VerticalSeekBar.VerticalSeekBar
import com.beltalia.momo.entity.Music
import com.beltalia.momo.entity.OnLineMusicBean
import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.module.chatroom.agoravoice.AgoraVoice

import io.agora.rtc.RtcEngine

import kotlinx.android.synthetic.main.activity_music.*

class ActivityMusic : BaseActivity() {
    // Pages in pager order, index 0 the local list and index 1 the online list; the adapter's
    // getItem returns these instances directly, so the tab titles must follow the same order.
    private val items: ArrayList<BaseFragment> = ArrayList()
    // Assigned in initData from the app-wide voice object; any read before that, including a timer
    // tick, throws because the property is lateinit.
    lateinit var mRtcEngine: RtcEngine
    lateinit var data: RoomData

    // True only while the current user's id appears in the gag list of the latest 1048593 event;
    // it hides the music bar and makes clickStart refuse with a toast.
    var isGag: Boolean = false
    private var isShowVolume: Boolean = false

    // Mixing length in milliseconds, refreshed on every tick; the progress seekbar uses it to turn
    // a percentage back into a position.
    var duration: Int = 0

    override fun bindLayout(): Int = R.layout.activity_music
    override fun useStatusBar() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, 0, 0)
        MyStatusBarUtil.setStatusBarColor(this, 0, false)
    }

    // Dispatches by event code; the event is force-unwrapped, so a null event throws before any
    // branch runs.
    override fun receiveEvent(event: EventBase<Any>?) {
        when (event!!.code) {
            // A status of "0" hides the control bar; any other status redraws it through setView.
            1048585 -> {
                if (App.getApplication().musicStatus == "0") {
                    rlMusicSet.visibility = View.GONE
                } else {
                    setView()
                }
            }
            1048593 -> {
                val roomInfo = event.data as RoomData
                val room_main_info = roomInfo.room_main_info
                val power_user_list = room_main_info.power_user_list
                //禁言群体
                val gag_list = power_user_list.gag_list
                // Reset before scanning so the flag reflects only the list in this event; the
                // bar's visibility is only changed when the user is found.
                isGag = false
                if (gag_list != null && gag_list.size > 0) {
                    for (i in 0 until gag_list.size) {
                        val integer = gag_list[i]
                        // Each gag entry is compared with the user id read from preferences in
                        // initData, parsed to Int.
                        if (integer == userId.toInt()) {
                            isGag = true
                        }
                    }
                }
                if (isGag) {
                    rlMusicSet.visibility = View.GONE
                }
            }
            16777236 -> {
                setView()
            }
            16777237 -> {
                clickStart()
            }
        }
    }

    // Filled in initData from the stored user object and compared against gag lists as an Int.
    private var userId = ""
    // The 400000000 ms span (about 4.6 days) plus the restart in onFinish keeps this ticking every
    // 500 ms until onDestroy cancels it.
    var timer: CountDownTimer = object : CountDownTimer(400000000L, 500) {
        override fun onFinish() {
            this.start()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Both values come from the engine in milliseconds.
            val currentDuration = mRtcEngine.audioMixingCurrentPosition
            duration = mRtcEngine.audioMixingDuration

            // Formats as mm:ss, padding each part below 10; e.g. 185000 ms gives 185 s, 3 minutes
            // and 5 seconds, so "03:05". Minutes of 10 or more are not padded, e.g. "12:40".
            if (duration / 1000 % 60 < 10) {
                tv_alltime!!.text = (if (duration / 1000 / 60 < 10) "0" else "") + duration / 1000 / 60 + ":0" + duration / 1000 % 60
            } else {
                tv_alltime!!.text = (if (duration / 1000 / 60 < 10) "0" else "") + duration / 1000 / 60 + ":" + duration / 1000 % 60
            }
            if (currentDuration / 1000 % 60 < 10) {
                tv_time!!.text = (if (currentDuration / 1000 / 60 < 10) "0" else "") + currentDuration / 1000 / 60 + ":0" + currentDuration / 1000 % 60
            } else {
                tv_time!!.text = (if (currentDuration / 1000 / 60 < 10) "0" else "") + currentDuration / 1000 / 60 + ":" + currentDuration / 1000 % 60
            }

            // Skips the percentage while no mixing is loaded so it never divides by zero; e.g.
            // 60000 of 240000 ms sets progress 25.
            if (duration > 0) {
                seekbar.progress = currentDuration * 100 / duration
            }
        }
    }

    override fun initData() {
        // Registers for the event bus so receiveEvent gets the codes handled above.
        isRegisterEventBus()
        mRtcEngine = App.agoraVoice.mRtcEngine
        userId = SP.getUserObj().user_id.toString()

        //重置标题布局的高度
        val layoutParams = ll_title.layoutParams
        // Sizes the title area to the status bar's height, since useStatusBar makes the bar
        // transparent over the content.
        layoutParams.height = getStatusBarHeight(this)
        // The caller must pass a RoomData extra named "data"; the non-null cast throws if it is
        // missing.
        data = intent?.getSerializableExtra("data") as RoomData
        //背景
        try {
            // Any exception while loading the background, such as a missing nested field, is only
            // printed so the screen still opens.
            FreeImageLoader.getInstance().displayDef(this, imChatRoomBack, data.room_main_info.chat_info.back_image, R.drawable.chatroom_back)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }

        //创建并注册每个Fragment对象
        val fragment_local = Fragment_ChatRoomLocal()
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        fragment_local.arguments = bundle
        // Each fragment receives this activity through setAc as well as its own copy of the room
        // data in its arguments.
        fragment_local.setAc(this)
        val music = FragmentOlineMusic()
        val bundle1 = Bundle()
        bundle1.putSerializable("data", data)
        music.arguments = bundle1
        music.setAc(this)
        items.add(fragment_local)
        items.add(music)
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return items[position]
            }

            override fun getCount(): Int {
                return items.size
            }

            // Pages are never destroyed
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

            }
        }
        viewpager.adapter = adapter

        v_finish.setOnClickListener {
            finish()
        }
        // Tab titles bind to the pager in the same order as items: local first, online second.
        IndicatorUtil.initIndicatorWhite(arrayOf("我的曲库", "热门歌曲"), viewpager, magic_indicator, this)
        iv_more.setOnClickListener {
            val intent = Intent(this, Activity_ChatRoom_MyMusicList::class.java)
            intent.putExtra("bg_img", "" + data.room_main_info.chat_info.back_image)
            startActivity(intent)
        }

        // Started only after mRtcEngine is assigned above, because each tick reads it.
        timer.start()
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Converts the dropped percentage back to milliseconds; e.g. progress 25 with
                // duration 240000 seeks to 60000. Multiplying before dividing keeps integer
                // precision.
                mRtcEngine.setAudioMixingPosition(seekBar.progress * duration / 100)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
        })

        imStart.setOnClickListener {
            clickStart()
        }

        // Only true here if a gag event arrived before initData ran.
        if (isGag) {
            rlMusicSet.visibility = View.GONE
        }

        initSeekBar()

        imVolume.setOnClickListener {
            onClickVoice()
        }

        imVolumeClose.setOnClickListener {
            rlVolume.visibility = View.GONE
            isShowVolume = false
        }


        //播放模式 0 循环 1 单曲 2随机
        iv_Mode.setOnClickListener {

            // Cycles the shared mode 0 → 1 → 2 → 0 on the static AgoraVoice field; the icon is
            // updated only on click, not when the screen opens.
            if (AgoraVoice.iv_Mode == 0) {
                AgoraVoice.iv_Mode = 1
                iv_Mode.setImageResource(R.drawable.bofang_danquxunhuan)
            } else if (AgoraVoice.iv_Mode == 1) {
                AgoraVoice.iv_Mode = 2
                iv_Mode.setImageResource(R.drawable.bofang_suijibofang)
            } else {
                AgoraVoice.iv_Mode = 0
                iv_Mode.setImageResource(R.drawable.bofang_xunhuan)
            }
        }

    }

    /**
     * 更改状态
     */
    fun setView() {
        // Reads the app-wide playback state; any status other than "1" or "2" leaves the views
        // unchanged.
        val musicStatus = App.getApplication().musicStatus
        val musicName = App.getApplication().musicName
        val athor = App.getApplication().athor

        // Playing: shows the bar with the pause icon and marks the matching song in both lists
        // with isPlay 1.
        if (musicStatus == "1") {
            rlMusicSet.visibility = View.VISIBLE
            tvMusicName.text = musicName
            tv_name.text = athor
            imStart.setBackgroundResource(R.drawable.bofang_zhanting_little)

            //本地音乐 改变音乐库状态
            var position = -1
            var onLinePosition = -1

            for (i in 0 until Fragment_ChatRoomLocal.musicSearchList.size) {
                if ((Fragment_ChatRoomLocal.musicSearchList[i] as Music).name == musicName) {
                    position = i
                }
            }
            for (i in 0 until Fragment_ChatRoomLocal.musicSearchList.size) {
                if (i == position) {
                    (Fragment_ChatRoomLocal.musicSearchList[i] as Music).isPlay = 1
                } else {
                    (Fragment_ChatRoomLocal.musicSearchList[i] as Music).isPlay = 0
                }
            }

            // The local adapter is called directly while the online one is null-checked, so the
            // local fragment's adapter must already exist when this runs.
            Fragment_ChatRoomLocal.adapter.notifyDataSetChanged()
            //网络音乐 改变音乐库状态
            for (i in 0 until FragmentOlineMusic.musicSearchList.size) {
                if ((FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).title == musicName) {
                    onLinePosition = i
                }
            }
            for (i in 0 until FragmentOlineMusic.musicSearchList.size) {
                if (i == onLinePosition) {
                    (FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).isPlay = 1
                } else {
                    (FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).isPlay = 0
                }
            }
            FragmentOlineMusic.adapter?.notifyDataSetChanged()

        } else if (musicStatus == "2") {
            // Paused: same layout as "1" but with the play icon, and the matched entries get
            // isPlay 2.
            rlMusicSet.visibility = View.VISIBLE
            tvMusicName.text = musicName
            tv_name.text = athor
            imStart.setBackgroundResource(R.drawable.bofang_bofang_little)
            //本地音乐 改变音乐库状态
            var position = -1
            for (i in 0 until Fragment_ChatRoomLocal.musicSearchList.size) {
                if ((Fragment_ChatRoomLocal.musicSearchList[i] as Music).name == musicName) {
                    position = i
                }
            }
            for (i in 0 until Fragment_ChatRoomLocal.musicSearchList.size) {
                if (i == position) {
                    (Fragment_ChatRoomLocal.musicSearchList[i] as Music).isPlay = 2
                } else {
                    (Fragment_ChatRoomLocal.musicSearchList[i] as Music).isPlay = 0
                }
            }

            Fragment_ChatRoomLocal.adapter.notifyDataSetChanged()
            //网络音乐 改变音乐库状态
            var onLinePosition = -1
            for (i in 0 until FragmentOlineMusic.musicSearchList.size) {
                if ((FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).title == musicName) {
                    onLinePosition = i
                }
            }
            for (i in 0 until FragmentOlineMusic.musicSearchList.size) {
                if (i == onLinePosition) {
                    (FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).isPlay = 2
                } else {
                    (FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).isPlay = 0
                }
            }
            FragmentOlineMusic.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 单击切换播放/暂停
     */
    private fun clickStart() {
        // Muted users get a toast and nothing changes, neither the engine nor the stored status.
        if (isGag) {
            ToastUtil.show("你已被禁言")
            return
        }
        val musicStatus = App.getApplication().musicStatus
        val musicName = App.getApplication().musicName
        // Indexes are looked up by name before toggling so both lists can be updated after the
        // engine call.
        var position = -1//本地音乐
        var onLinePosition = -1//网络音乐
        for (i in 0 until Fragment_ChatRoomLocal.musicSearchList.size) {
            if ((Fragment_ChatRoomLocal.musicSearchList[i] as Music).name == musicName) {
                position = i
            }
        }
        for (i in 0 until FragmentOlineMusic.musicSearchList.size) {
            if ((FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).title == musicName) {
                onLinePosition = i
            }
        }

        // Playing → pause: the engine pauses, and the app status becomes "2" while keeping name,
        // url and author. The fourth argument is "1" or "0" depending on isOpenMai.
        if (musicStatus == "1") {
            if (mRtcEngine != null) {
                mRtcEngine!!.pauseAudioMixing()
                imStart.setBackgroundResource(R.drawable.bofang_bofang_little)
                if (App.agoraVoice.isOpenMai) {
                    App.getApplication().setMusicStatus("2", App.getApplication().musicName!!, App.getApplication().musicUrl!!, "1", App.getApplication().athor!!)
                } else {
                    App.getApplication().setMusicStatus("2", App.getApplication().musicName!!, App.getApplication().musicUrl!!, "0", App.getApplication().athor!!)
                }
            }
            //本地
            for (i in 0 until Fragment_ChatRoomLocal.musicSearchList.size) {
                if (i == position) {
                    (Fragment_ChatRoomLocal.musicSearchList[i] as Music).isPlay = 2
                }
            }
            Fragment_ChatRoomLocal.adapter.notifyDataSetChanged()

            //网络音乐
            for (i in 0 until FragmentOlineMusic.musicSearchList.size) {
                if (i == onLinePosition) {
                    (FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).isPlay = 2
                }
            }
            FragmentOlineMusic.adapter?.notifyDataSetChanged()
        } else if (musicStatus == "2") {
            if (mRtcEngine != null) {
                mRtcEngine!!.resumeAudioMixing()
                imStart.setBackgroundResource(R.drawable.bofang_zhanting_little)

                if (App.agoraVoice.isOpenMai) {
                    App.getApplication().setMusicStatus("1", App.getApplication().musicName!!, App.getApplication().musicUrl!!, "1", App.getApplication().athor!!)
                } else {
                    App.getApplication().setMusicStatus("1", App.getApplication().musicName!!, App.getApplication().musicUrl!!, "0", App.getApplication().athor!!)
                }
            }
            //本地
            for (i in 0 until Fragment_ChatRoomLocal.musicSearchList.size) {
                if (i == position) {
                    (Fragment_ChatRoomLocal.musicSearchList[i] as Music).isPlay = 1
                } else {
                    (Fragment_ChatRoomLocal.musicSearchList[i] as Music).isPlay = 0
                }
            }
            Fragment_ChatRoomLocal.adapter.notifyDataSetChanged()
            //网络音乐
            for (i in 0 until FragmentOlineMusic.musicSearchList.size) {
                if (i == onLinePosition) {
                    (FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).isPlay = 1
                } else {
                    (FragmentOlineMusic.musicSearchList[i] as OnLineMusicBean).isPlay = 0
                }
            }
            FragmentOlineMusic.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 音量
     */
    private fun onClickVoice() {
        // Toggles the volume panel; the close button also clears isShowVolume, so the flag stays
        // in step with the panel's visibility.
        if (isShowVolume) {
            rlVolume.visibility = View.GONE
            isShowVolume = false
        } else {
            rlVolume.visibility = View.VISIBLE
            isShowVolume = true
        }
    }

    private fun initSeekBar() {
        // The saved volume is a string under "banzhouvolume"; an empty value falls back to 50.
        var volume = SP.getPublickey("banzhouvolume")
        if (volume == "") {
            volume = "50"
        }

        if (mRtcEngine != null) {
            // The saved text must parse as an Int or this throws; values written by onStop below
            // are always plain digits.
            mRtcEngine!!.adjustAudioMixingVolume(volume!!.toInt())
        }

        // A saved "0" shows the mute icon; any other value is shown on the slider and applied to
        // the engine as is.
        if (volume == "0") {
            imVolume.setBackgroundResource(R.drawable.bofang_jingyin)
            verticalSeekBar.progress = 0
        } else {
            imVolume.setBackgroundResource(R.drawable.chat_bofang_room_volume_)
            verticalSeekBar.progress = volume!!.toInt()
        }

        //设置SeekBar的内滑动进度条的宽度
        verticalSeekBar
                .setmInnerProgressWidth(4)
        // 设置滑动停止的监听方法
        verticalSeekBar
                .setOnSlideChangeListener(object : VerticalSeekBar.SlideChangeListener {
                    override fun onProgress(slideView: VerticalSeekBar, progress: Int) {
                        //活动过程中
                    }

                    // Volume is applied only when the slide ends; progress below 1 mutes (0) and
                    // switches to the mute icon. The raw progress is saved so initSeekBar restores
                    // it next time, but only when the engine is present.
                    override fun onStop(slideView: VerticalSeekBar, progress: Int) {
                        if (mRtcEngine != null) {
                            if (progress < 1) {
                                imVolume.setBackgroundResource(R.drawable.bofang_jingyin)
                                mRtcEngine!!.adjustAudioMixingVolume(0)
                            } else {
                                imVolume.setBackgroundResource(R.drawable.chat_bofang_room_volume_)
                                mRtcEngine!!.adjustAudioMixingVolume(progress)
                            }
                            SP.savePublic("banzhouvolume", "" + progress.toString())
                        }
                    }

                    override fun onStart(slideView: VerticalSeekBar, progress: Int) {
                        //活动未开始
                    }
                })

    }

    override fun onDestroy() {
        // Cancelling first stops ticks from touching the engine and views after teardown; without
        // it the onFinish restart would keep the timer alive indefinitely.
        timer.cancel()
        super.onDestroy()
    }

}
