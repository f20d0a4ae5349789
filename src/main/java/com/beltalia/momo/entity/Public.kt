package com.beltalia.momo.entity

/**
 * 公聊
 */
data class Public(val data: String?,  val send_id: String?)
