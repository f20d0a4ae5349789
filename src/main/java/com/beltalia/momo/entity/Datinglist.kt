package com.beltalia.momo.entity

/**
 * No defaults, so every argument must be passed, even if null.
 */
data class Datinglist(
    val content: String?,  //内容
    val head_pic: String?, //头像
    val nickname: String?  //昵称
)
