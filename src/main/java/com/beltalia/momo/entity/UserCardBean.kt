/*
 * Immutable value holder for a user card: profile, follow and room state, guild and tags. Only
 * seller_img, official_icon and juli default to an empty string, and taglist alone may be null.
 */
package com.beltalia.momo.entity

data class UserCardBean(
    val user_id: Int,
    val user_type: Int,
    val nickname: String,
    val head_pic: String,
    val perfect_number: Int,
    val level_img: String,
    val sex: Int,
    val age: Int,
    val fans_count: Int,
    val is_follow: Int,
    val seller_img: String = "",
    val is_auth: Int,
    val is_liang: Int,
    val is_wait: Int,
    val is_gag: Int,
    val is_inroom: Int,
    val taglist: ArrayList<String>?,
    val guild_name: String,
    val guild_level_img: String,
    val room_id: Int,
    val official_icon: String = "",
    val remark: String,
    val juli: String = ""
)
