/*
 * Immutable record of three non-null strings: data, image_url and name.
 */
package com.beltalia.momo.entity

data class SuccessInfo(
    val data: String,
    val image_url: String,
    val name: String
)
