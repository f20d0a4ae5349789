/*
 * Immutable data class holding a gift's id, image, count and name.
 */
package com.beltalia.momo.entity

data class GiftData(
    val gift_id: Int,
    val gift_image: String,
    val gift_num: Int,
    val name: String
)
