/*
 * Holds content, a nullable room_id and a list of SuccessInfo.
 */
package com.beltalia.momo.entity

data class SignInSuccessData(
        val content: String,
        val room_id: String?,
        val success_info: List<SuccessInfo>
)
