/*
 * Holds one message summary as a data class; unReadNum is its only var, so that count can be
 * updated after construction.
 */
package com.beltalia.momo.entity

data class ImMessage(
     val content: String,
     val created: String,
     val head_pic: String,
     var unReadNum: String?,
     val msg_url: String?,
     val msg_id: String,
     val nickname: String,
     val perfect_number: String?,
     val seller_id: String
)
