/*
 * Pairs is_sign, kept as a string, with a list of SignGift.
 */
package com.beltalia.momo.entity

data class SignDay(
        val is_sign: String,
        val list: List<SignGift>
)
