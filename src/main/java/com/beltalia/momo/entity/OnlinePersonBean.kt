/*
 * Immutable data holder for an online person, in which every field is nullable, so absent values
 * arrive as null.
 */
package com.beltalia.momo.entity

data class OnlinePersonBean(
    val `user_id`: Int?, val nickname: String?, val head_pic: String?, val `perfect_number`: Int?,
    val `is_follow`: Int?, val status: String?
)
