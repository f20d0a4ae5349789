/*
 * Plays the video at the "path" extra once, starting as soon as initWidgets runs, and closes when
 * playback completes.
 */
package com.beltalia.momo.module.msg.im.ui

import android.widget.VideoView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity

/**
 * 播放视频消息: path 是视频文件，放完关闭
 */
class VideoActivity : BaseActivity() {

    override fun bindLayout() = R.layout.activity_video

    override fun initWidgets() {
        findViewById<VideoView>(R.id.video_vv).apply {
            setVideoPath(intent.getStringExtra("path"))
            setOnCompletionListener { finish() }
            start()
        }
    }
}
