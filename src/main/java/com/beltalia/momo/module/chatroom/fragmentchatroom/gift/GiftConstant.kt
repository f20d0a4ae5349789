/*
 * Holds a shared string constant used when a backpack gift is sent.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift

object GiftConstant {

    /**
     * 送出礼物背包礼物通知
     */
    const val BACK_GIFT = "3"

}
