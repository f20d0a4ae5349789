/*
 * Groups current and previous round values as strings, plus a nested LuckyShareInfo; every field
 * is non-null.
 */
package com.beltalia.momo.entity

data class LuckCarp(
    val now_num: String,
    val open_time: String,
    val pre_gift_state: Boolean,
    val pre_num: String,
    val pre_win_name: String,
    val share_info: LuckyShareInfo,
    val share_num: String
)
