/*
 * Immutable holder of three non-null strings: button_msg, msg and url.
 */
package com.beltalia.momo.entity

data class SignActivityInfo(
        val button_msg: String,
        val msg: String,
        val url: String
)
