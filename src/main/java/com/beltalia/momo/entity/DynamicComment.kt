/*
 * Immutable data class holding one comment on a record, with commenter, record and media fields.
 */
package com.beltalia.momo.entity

/**
 * Every property is nullable, so any value may be missing.
 */
data class DynamicComment(
    val add_time: String?,
    val comment_id: Int?,
    val content: String?,
    val head_pic: String?,
    val img_url: String?,
    val nickname: String?,
    val record_content: String?,
    val record_id: String?,
    val user_id: String?,
    val video_image: String?,
    val video_url: String?
)
