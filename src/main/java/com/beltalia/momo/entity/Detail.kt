package com.beltalia.momo.entity

/**
 * One wallet bill row; every field is shown as the server sends it.
 */
data class Detail(
    val change_money: String,
    val change_time: String,
    val desc: String
)
