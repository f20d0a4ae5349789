/*
 * Content record whose fields are all strings and default to empty when omitted.
 */
package com.beltalia.momo.entity

data class Words(
    val con_id: String = "",
    val content: String = "",
    val content_id: String = "",// 内容编号
    val type_cat: String = "",
    val voice_time: String = ""     // 语音时间
)
