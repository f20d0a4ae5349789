/*
 * Holds one bound friend's details; every field, counts included, is a nullable string.
 */
package com.beltalia.momo.entity

data class BestFriendLists(
    val bind_days: String?,
    val bind_time: String?,
    val head_pic: String?,
    val nickname: String?,
    val user_id: String?,
    val wait_partner_time: String?
)
