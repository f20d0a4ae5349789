/*
 * Mutable, nullable string fields that each default to empty, so a no-argument construction yields
 * empty strings rather than null.
 */
package com.beltalia.momo.entity

data class StickInfoDating(
        var age: String? = "",
        var content: String? = "",
        var head_pic: String? = "",
        var level_img: String? = "",
        var nickname: String? = "",
        var room_id: String? = "",
        var sex: String? = ""
)
