/*
 * Three nullable strings (content, head_pic, nickname); any of them may be absent.
 */
package com.beltalia.momo.entity

data class StickInfo(
        val content: String?,
        val head_pic: String?,
        val nickname: String?
)
