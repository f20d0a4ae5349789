package com.beltalia.momo.entity

/**
 * One page of the lucky-carp draw history.
 */
data class LuckyHistory(val user_list: List<UserListBean>) {
    data class UserListBean(
        val date: String,
        val money: String,
        val nickname: String,
        val num: String
    )
}
