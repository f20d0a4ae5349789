package com.beltalia.momo.entity

/** luck_carp_take's result (was nested in LuckyDogFragment: Api.kt then needed the whole app to compile). */
class LuckyGiftEntity(
    val money: String
)
