/*
 * Four nullable user fields, the same shape as RoomManagerBean but a separate type.
 */
package com.beltalia.momo.entity

data class RoomBlackListrBean(
    val head_pic: String?,
    val nickname: String?,
    val user_id: Int?,
    val perfect_number: Int?
)
