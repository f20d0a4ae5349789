/*
 * Mutable data class holding a guild's id, name, picture string and Int status.
 */
package com.beltalia.momo.entity

data class MyTradeBeanList(
    var guild_id: Int,
    var guild_name: String,
    var head_pic: String,
    var status: Int
)
