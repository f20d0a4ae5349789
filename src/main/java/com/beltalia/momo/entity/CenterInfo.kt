package com.beltalia.momo.entity

/**
 * One activity-centre card: the image behind it, its title and time text, and the page it opens.
 */
data class CenterInfo(
    val activity_time: String,
    val image_url: String,
    val link_url: String,
    val title: String
)
