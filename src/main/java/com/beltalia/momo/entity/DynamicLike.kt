/*
 * Immutable data class for one like on a record, with liker and media details.
 */
package com.beltalia.momo.entity

/**
 * Only user_id, video_image and video_url are non-null.
 */
data class DynamicLike(
    val add_time: String?,
    val head_pic: String?,
    val img_url: String?,
    val nickname: String?,
    val record_id: String?,
    val record_content: String?,
    val user_id: String,
    val video_image: String,
    val video_url: String
)
