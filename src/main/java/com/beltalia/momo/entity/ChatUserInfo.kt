/*
 * Carries a chat user's profile; every field is nullable, and copy() shares the same mutable
 * taglist ArrayList instance.
 */
package com.beltalia.momo.entity

data class ChatUserInfo(
    val age: String?,
    val head_pic: String?,
    val is_follow: String?,
    val nickname: String?,
    val online_status: String?,
    val juli: String?,
    val perfect_number: String?,
    val room_id: String?,
    val sex: String?,
    val suitability: String?,
    val city: String?,
    val taglist: ArrayList<String>?,
    val user_type:String?
)
