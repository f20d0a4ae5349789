/*
 * Wraps one data string and holds it exactly as given, with no decoding here.
 */
package com.beltalia.momo.entity

data class Ciphertext(
    val data: String
)
