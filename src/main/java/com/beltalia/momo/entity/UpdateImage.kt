/*
 * Pairs a host with a list of path strings; both may be null.
 */
package com.beltalia.momo.entity

data class UpdateImage(
        val host: String?,
        val path: List<String>?
)
