/*
 * Immutable value holder for one user's profile: identity, level, icons, nickname and a list of
 * MyLight entries. Every field is required and non-null.
 */
package com.beltalia.momo.entity

data class User(
    val admin_type: Int,
    val age: String,
    val bubble_room_image: String,
    val crown_name: String,
    val exp_icon: String,
    val head_pic: String,
    val level: Int,
    val level_img: String,
    val my_light: List<MyLight>,
    val nickname: String,
    val official_icon: String,
    val perfect_number: String,
    val sex: Int,
    val svip_icon: String,
    val user_id: Int,
)
