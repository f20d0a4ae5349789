/*
 * Immutable data class holding a guild's id, name, colour and level image.
 */
package com.beltalia.momo.entity

data class GuildInfo(
    val guild_id: String,
    val color: String,
    val guild_level_img: String,
    val guild_name: String
)
