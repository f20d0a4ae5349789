package com.beltalia.momo.entity

/**
 * All fields default to empty strings, so Datings() builds a blank entry.
 */
data class Datings(
    var age: String? ="",  //年龄
    var content: String? = "", //热浪内容
    var head_pic: String? = "", //头像
    var level_img: String? = "", //等级
    var nickname: String? = "",   //昵称
    var room_id: String? = "",  //ID
    var sex: String? = ""    //性别
)
