/*
 * Immutable pair of non-null strings: a data value and an image_url.
 */
package com.beltalia.momo.entity

data class SignGift(
        val data: String,
        val image_url: String
)
