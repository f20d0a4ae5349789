/*
 * Carries one room entry with popularity, name, type and city; every field may be null.
 */
package com.beltalia.momo.entity

data class Today(
    val popularity: Int?,
    val room_icon: String?,
    val room_id: Int?,
    val room_name: String?,
    val type_name: String?,
    val city: String?,
    val cat_img: String?
)
