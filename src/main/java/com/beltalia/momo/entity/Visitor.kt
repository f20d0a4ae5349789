/*
 * One visitor entry; all eight fields, visit_number and create_time included, are non-null
 * Strings.
 */
package com.beltalia.momo.entity

data class Visitor(
        val age: String,
        val create_time: String,
        val head_pic: String,
        val level_img: String,
        val nickname: String,
        val sex: String,
        val user_id: String,
        val visit_number: String
)
