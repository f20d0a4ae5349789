/*
 * Describes one level with its money as text; user_list may be null.
 */
package com.beltalia.momo.entity

data class LuckCarpData(
    val id: String,
    val level_name: String,
    val money: String,
    val user_list: List<LuckyUser>?
)
