/*
 * Mutable picture record in which every field has a default, so Picture() can be built with no
 * arguments.
 */
package com.beltalia.momo.entity

/**
 * status starts as "0" and isNative as false; errCode is the only nullable field.
 */
data class Picture(var photo_id: String ="", var url: String ="", var path: String ="", var status: String ="0", var errCode: String? ="", var isNative: Boolean = false)
