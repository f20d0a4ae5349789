/*
 * Carries a user summary with a view count; every field is nullable.
 */
package com.beltalia.momo.entity

data class Look(
    val head_pic: String?,
    val nickname: String?,
    val remark: String?,
    val user_id: Int?,
    val views_num: Int?
)
