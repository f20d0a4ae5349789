/*
 * Holds two non-null strings, image and image_file, with data-class equality and copy.
 */
package com.beltalia.momo.entity

data class MyLight(
    val image: String,
    val image_file: String
)
