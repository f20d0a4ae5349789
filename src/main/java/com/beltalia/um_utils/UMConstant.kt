/*
 * Keys and values shared by the Umeng push setup and the local broadcasts it sends.
 */
package com.beltalia.um_utils

object UMConstant {
    const val UMENG_APPKEY = "YOUR_UMENG_APPKEY"
    const val UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
    const val MESSAGE_FILTER = "UM_message_filter"
    /**
     * Extra key whose value is CLICK_NOTIFICATION or RECEIVED_MESSAGE, telling receivers which
     * event a broadcast came from.
     */
    const val BROADCAST_TYPE = "broadcast_type"
    const val CLICK_NOTIFICATION = "click_notification"
    const val RECEIVED_MESSAGE = "received_message"
    const val PUSH_MESSAGE = "push_message"
    /**
     * 友盟推送别名Type
     */
    const val ALIAS_TYPE = "quanmin"
}
