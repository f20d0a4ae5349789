/*
 * Immutable value holder pairing a picture string and nickname with an Int perfect_number.
 */
package com.beltalia.momo.entity

data class LuckyUser(
    val head_pic: String,
    val nickname: String,
    val perfect_number: Int
)
