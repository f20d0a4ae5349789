/*
 * Describes one gift; count and money are non-null strings rather than numbers.
 */
package com.beltalia.momo.entity

data class UnLightGift(
    val gift_id: String,
    val gift_image: String,
    val gift_num: String,
    val money: String,
    val name: String
)
