/*
 * Banner ad record with code, id, link and name, all nullable.
 */
package com.beltalia.momo.entity

data class BannerBean(
    val ad_code: String?,
    val ad_id: Int?,
    val ad_link: String?,
    val ad_name: String?
)
