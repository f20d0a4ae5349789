/*
 * Bundles nullable manager and online lists with three counts that must always be supplied.
 */
package com.beltalia.momo.entity

import java.util.ArrayList

data class RoomOlineManaBean(
    val list: ArrayList<RoomManagerBean>?,
    val online_list: ArrayList<OnlinePersonBean>?,
    val max_num: Int,
    val num: Int,
    val online_num: Int
)
