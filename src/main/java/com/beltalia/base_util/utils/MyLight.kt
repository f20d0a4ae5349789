/*
 * Immutable value of five string fields, compared and copied by field.
 */
package com.beltalia.base_util.utils

data class MyLight(
    val is_selected: String,
    val image_file: String,
    val image: String,
    val isHidBLine: String,
    val viewStyle: String
)
