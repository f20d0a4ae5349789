/*
 * Every field is a nullable string; only msg_num is var, so it can be reassigned after
 * construction.
 */
package com.beltalia.momo.entity

data class MessageModule(
    val icon: String?,
    var msg_num: String?,
    val msg_url: String?,
    val title: String?,
    val type_id: String?
)
