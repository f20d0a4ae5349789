/*
 * Immutable value of two image strings, compared and copied by field.
 */
package com.beltalia.base_util.utils

data class MyBubble(
    val bubble_chat_image: String, val bubble_room_image: String
)
