/*
 * All-nullable payload that bundles a Datings list with StickInfoDating, channel name, token and
 * rule URL.
 */
package com.beltalia.momo.entity

data class DatingMessageBean(
    val channel_name: String?,
    val dating_id: String?,
    val datinglist: List<Datings>?,
    val stick_info: StickInfoDating?,
    val stick_word: String?,
    val rule_url: String?,
    val token: String?
)
