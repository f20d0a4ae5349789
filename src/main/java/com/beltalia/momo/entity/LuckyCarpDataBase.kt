/*
 * Combines one LuckCarp with a non-null list of LuckCarpData entries.
 */
package com.beltalia.momo.entity

data class LuckyCarpDataBase(
    val luck_carp: LuckCarp,
    val luck_carp_data: List<LuckCarpData>
)
