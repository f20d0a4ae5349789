/*
 * Mutable pair of an Int isJoin value and a non-null ArrayList of MyTradeBeanList entries.
 */
package com.beltalia.momo.entity

import java.util.ArrayList

data class MyTradeBean(
    var isJoin: Int,
    var list: ArrayList<MyTradeBeanList>
)
