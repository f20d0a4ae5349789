/*
 * One user's ranking entry: identity, avatar, level image, money amounts and rank; rank_money is
 * text, total_money numeric.
 */
package com.beltalia.momo.entity

data class rmLinkBean(
    val user_id: Int,
    val nickname: String,
    val head_pic: String,
    val perfect_number: Int,    // 编号
    val user_type: Int,         // 用户类型
    val level_img: String,      // 等级
    val total_money: Int,
    val rank_money: String,
    val rank: Int               // 排名
)
