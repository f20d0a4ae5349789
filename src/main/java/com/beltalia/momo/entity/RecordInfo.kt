package com.beltalia.momo.entity

/**
 * One dynamic (feed post) with its author, pictures or video, likes and comments. Ids, counts, age
 * and sex are numbers; sex 1 is a boy, if_like 1 means the current user liked it, room_id 0 means
 * the author is in no room. dynamic_type and dynamic_pos are not sent by the server: the screens
 * set them to the list and position the record was opened from.
 */
data class RecordInfo(
    val record_id: Int,
    val user_id: Int,
    val nickname: String,
    val head_pic: String,
    val age: Int,
    val sex: Int,
    val level_img: String?,
    val official_icon: String?,
    val guild_level_img: String?,
    val guild_name: String?,
    val room_id: Int,
    val add_time: String,
    val content: String,
    val pic_url: ArrayList<String>?,
    val video_url: String?,
    val video_image: String?,
    val juli: String?,
    var if_like: Int,
    var like_count: Int,
    val comment_count: Int,
    val like_user: ArrayList<LikeUserBean>,
    val record_comment: ArrayList<RecordCommentBean>
) {
    var dynamic_type: String = ""
    var dynamic_pos: Int = 0

    data class LikeUserBean(val head_pic: String, val nickname: String)

    /**
     * to_user_id 0 is a comment on the record; otherwise it replies to reply_name.
     */
    data class RecordCommentBean(
        val user_id: Int,
        val nickname: String,
        val head_pic: String,
        val age: Int,
        val sex: Int,
        val content: String,
        val add_time: Long,
        val to_user_id: Int,
        val reply_name: String?
    )
}
