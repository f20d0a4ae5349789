/*
 * Holds share content fields, with share_type as the only integer.
 */
package com.beltalia.momo.entity

data class LuckyShareInfo(
    val content: String,
    val image: String,
    val share_type: Int,
    val title: String,
    val url: String
)
