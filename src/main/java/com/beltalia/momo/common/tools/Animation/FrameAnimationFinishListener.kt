/*
 * Callback that FrameAnimation posts on the ImageView after one pass of the frames.
 */
package com.beltalia.momo.common.tools.Animation

/** 帧动画播完 */
interface FrameAnimationFinishListener {
    fun Finish()
}
