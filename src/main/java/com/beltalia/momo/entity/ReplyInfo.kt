/*
 * Holds one reply's identifiers, content, category and voice time as read-only strings that
 * default to empty rather than null.
 */
package com.beltalia.momo.entity

data class ReplyInfo(
    val con_id: String = "",
    val content: String = "",
    val content_id: String = "",
    val type_cat: String = "",
    val voice_time: String = ""
)
