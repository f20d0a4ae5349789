/*
 * Shared IM constants: an SDK error code, numeric event codes, a kick-offline marker and intent
 * extra keys.
 */
package com.beltalia.tim

object IMConstant {
    /**
     * 腾讯云 IM sdk
     */
    const val USER_SIG_EXPIRED = 268456210

    const val FRAGMENT_NEWS = 0x100048
    const val MSG_IS_READ = 0x100051
    const val KICKED_OFFLINE = "KickedOffline"
    const val TIM_APPID = 0

    /**
     * Same string value as UMConstant.PUSH_MESSAGE.
     */
    const val IM_CALLBACK = "push_message"
    const val IM_CALLBACK_TYPE = "im_callback_type"

}
