/*
 * Wraps a single url string; as a data class it gets value equality and copy.
 */
package com.beltalia.momo.entity

data class CertEntity(
    val url: String
)
