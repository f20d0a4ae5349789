package com.beltalia.momo.entity

/**
 * Counts arrive as strings; parse them before any arithmetic or comparison.
 */
data class Count(
    val todayPv: String,   //当日访问次数(pv)
    val todayUv: String,   //当日访问人数(uv)
    val views_num: String  //查看
)
