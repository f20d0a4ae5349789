/*
 * Immutable record of a room's id, name and picture, all non-null strings.
 */
package com.beltalia.momo.entity

data class NowRoom(
    val room_id: String,
    val room_name: String,
    val room_pic: String
)
