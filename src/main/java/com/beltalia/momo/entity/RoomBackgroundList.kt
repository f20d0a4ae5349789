/*
 * Room wallpaper record of string fields; only status and is_open can change, and is_open has no
 * default.
 */
package com.beltalia.momo.entity

data class RoomBackgroundList(
    val wallpaper_id: String = "",
    val name: String = "",
    val img_url: String = "",
    val end_time: String = "",
    val tag_name: String = "",
    val is_default: String = "",
    val is_lasting: String = "",
    var status: String = "",
    var is_open: String
)
