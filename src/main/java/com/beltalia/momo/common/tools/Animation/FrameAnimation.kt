/*
 * Plays an animation-list drawable on an ImageView from its first frame. When a listener is given,
 * it calls Finish() once after one pass, with a delay equal to the sum of the frame durations,
 * posted on the ImageView.
 */
package com.beltalia.momo.common.tools.Animation

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * 帧动画: 把 animation-list 设为图片并从头播放；给了 listener 时，播完一遍(各帧时长之和)后通知它
 */
object FrameAnimation {

    fun startFrameAnimation(imageView: ImageView, @DrawableRes resId: Int, listener: FrameAnimationFinishListener? = null) {
        imageView.setImageResource(resId)
        // A resource that is not an AnimationDrawable shows as a still image, and the listener is
        // then called with no delay because total stays 0.
        val animation = imageView.drawable as? AnimationDrawable
        // Stopping before starting restarts an animation that is already running from frame one.
        animation?.stop()
        animation?.start()
        if (listener != null) {
            var total = 0L
            // For example, 5 frames of 100 ms post Finish after 500 ms; a looping list keeps
            // playing after that.
            if (animation != null) for (i in 0 until animation.numberOfFrames) total += animation.getDuration(i)
            imageView.postDelayed({ listener.Finish() }, total)
        }
    }
}
