/*
 * A plain class rather than a data class, so equality is by reference; all seven fields can be
 * reassigned.
 */
package com.beltalia.momo.entity

class MyLinkBean(
    var head_pic: String,
    var nickname: String,
    var user_id: Int,
    var room_id: String,
    var sex: Int,
    var remark: String,
    var age: Int
) {
}
