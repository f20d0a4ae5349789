/*
 * Pairs an Int LastSequence with a nullable list of RoomBlackListrBean entries.
 */
package com.beltalia.momo.entity

data class MyBlackListrBean(
    val LastSequence: Int,
    val list: List<RoomBlackListrBean>?
)
