/*
 * Nullable user record where every field, including the numeric ones, may be null.
 */
package com.beltalia.momo.entity

data class RoomManagerBean(
    val head_pic: String?,
    val nickname: String?,
    val user_id: Int?,
    val perfect_number: Int?
)
