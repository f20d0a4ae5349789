/*
 * Groups nullable SellerChild items under a type, with is_more held as a nullable string.
 */
package com.beltalia.momo.entity

data class SellerList(
    val list: List<SellerChild>?,
    val type_id: String?,
    val is_more: String?,
    val type_name: String?
)
