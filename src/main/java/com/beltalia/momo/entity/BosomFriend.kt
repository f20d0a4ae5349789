/*
 * Records one bound friend; only unbind_time may be null, and every other field is a required
 * string.
 */
package com.beltalia.momo.entity

data class BosomFriend(
    val bind_days: String,
    val bind_time: String,
    val head_pic: String,
    val nickname: String,
    val user_id: String,
    val unbind_time: String?,
    val wait_partner_time: String
)
