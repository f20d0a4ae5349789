/*
 * Room settings; announcement, notice and password may be null, the rest are required.
 */
package com.beltalia.momo.entity

data class rmSetBean(
    val room_name: String,
    val announcement: String?,
    val notice: String?,
    val password: String?,
    val permission: Int,
    val is_close_screen: Int
)
