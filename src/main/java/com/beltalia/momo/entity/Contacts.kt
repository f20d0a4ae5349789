/*
 * Contact entry whose isSelected is the only mutable field, so selection can change in place.
 */
package com.beltalia.momo.entity

data class Contacts(
    val head_pic: String,
    val nickname: String,
    val room_id: String,
    val user_id: String,
    var isSelected: Boolean //是否选中
)
