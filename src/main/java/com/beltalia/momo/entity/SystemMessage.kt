/*
 * Holds one system message record; every field is nullable, so any may be absent.
 */
package com.beltalia.momo.entity

data class SystemMessage(
    val add_time: String?,
    val content: String?,
    val image: String?,
    val message_id: String?,
    val title: String?,
    val url: String?
)
