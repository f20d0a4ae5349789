/*
 * Bundles days text, a SignDay list, the sign_state flag, url and a nullable SignActivityInfo.
 */
package com.beltalia.momo.entity

data class SignData(
        val days: String,
        val gift_list: List<SignDay>,
        val sign_state: Boolean,
        val url: String,
        val activity_info: SignActivityInfo?
)
