/*
 * Lazily creates a single SVGA player for the chat room activity, attached to that activity's
 * big-gift animation container.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift

import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.module.chatroom.ActivityChatRoom
import com.beltalia.momo.module.chatroom.agorartm.SVGAPlayer

import java.lang.ref.WeakReference

class MqttSvgModle {

    var svgaPlayer: SVGAPlayer? = null

    /**
     * 到Chatroom中初始化
     */
    fun initSvg(context: ActivityChatRoom) {
        // The null check keeps repeat calls from replacing an existing player, so only the first
        // successful call builds one.
        if (svgaPlayer == null) {
            val checkActivity = WeakReference(context).get() as BaseActivity?
            if (checkActivity != null) {
                svgaPlayer = SVGAPlayer(checkActivity, context.rlBigGiftAnimator)
                svgaPlayer!!.initSVGAPlayer(false)
            }
        }
    }

}
