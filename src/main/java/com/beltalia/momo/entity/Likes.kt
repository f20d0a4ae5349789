package com.beltalia.momo.entity

/**
 * One user who liked a dynamic. sex 1 is a boy; room_id 0 means the user is in no room.
 */
data class Likes(
    val age: Int,
    val head_pic: String,
    val nickname: String,
    val remark: String,
    val room_id: Int,
    val sex: Int
)
