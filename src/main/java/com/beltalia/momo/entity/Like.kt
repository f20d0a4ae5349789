package com.beltalia.momo.entity

/**
 * The answer to a like or unlike: the record's new like count.
 */
data class Like(val like_count: Int)
