/*
 * Holds one content entry with head_pic and perfect_number; seller_id alone is an Int, not a
 * string.
 */
package com.beltalia.momo.entity

data class ConData(
    val content: String,
    val head_pic: String,
    val perfect_number: String,
    val seller_id: Int
)
