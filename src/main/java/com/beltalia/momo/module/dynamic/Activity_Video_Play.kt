/*
 * Plays the video named by the "url" extra in a VideoView with the system MediaController.
 * initWidgets sets the controller and the source, loadData starts playback, and a tap on imBack
 * closes the screen.
 */
package com.beltalia.momo.module.dynamic

import android.view.View
import android.widget.MediaController
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_video_play.*

/**
 * 播放动态的视频: extra "url" 是视频网址或本地文件路径，用系统的 VideoView 和 MediaController 播放
 */
class Activity_Video_Play : BaseActivity() {

    override fun bindLayout() = R.layout.activity_video_play

    override fun initWidgets() {
        videoView.setMediaController(MediaController(this))
        videoView.setVideoPath(intent.getStringExtra("url"))
    }

    override fun setListeners() {
        click(imBack)
    }

    override fun onWidgetsClick(v: View) {
        if (v.id == imBack.id) finish()
    }

    override fun loadData() {
        // start only plays once a path has been set, so it relies on initWidgets having run.
        videoView.start()
    }
}
