/*
 * Immutable data class grouping two banner lists, two seller lists, a look list, a today list and
 * one dating square.
 */
package com.beltalia.momo.entity

/**
 * Every property is nullable, so any list may be absent.
 */
data class HomeInfo(
    val banner_one_list: List<BannerBean>?,
    val banner_two_list: List<BannerBean>?,
    val dating_square: DatingSquare?,
    val look_list: List<Look>?,
    val seller_one_list: List<SellerList>?,
    val seller_two_list: List<SellerList>?,
    val today_list: List<Today>?
)
