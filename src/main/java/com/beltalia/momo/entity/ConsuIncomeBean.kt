package com.beltalia.momo.entity

/**
 * 消费收益
 */
data class ConsuIncomeBean  (
    val user_id: String?,  //用户ID
    val nickname: String?, //昵称
    val head_pic: String?, //头像
    val perfect_number: String?,
    val num: String?,  //礼物数量
    val gift_money: String?, //赠送/收取钻石
    val gift_icon: String?,  //礼物
    val add_time: String?    //赠送时间
)
