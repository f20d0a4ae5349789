/*
 * Holds the game region and internet strings nested inside a PushResult, each null unless set.
 */
package com.beltalia.momo.entity

data class PushReturnListInfo(
        var game_region: String? = null,
        var internet: String? = null
)
