/*
 * One seller entry where every field, even counts and ids, is a nullable string.
 */
package com.beltalia.momo.entity

data class SellerChild(
    val fans_num: String?,
    val head_pic: String?,
    val nickname: String?,
    val room_id: String?,
    val user_id: String?,
    val juli: String?
)
