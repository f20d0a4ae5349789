/*
 * Immutable conversation record whose status and type_list are string codes, not enums.
 */
package com.beltalia.momo.entity

data class AccostEntity(
    val con_id: String,     //会话id
    val status: String,     //状态：0空闲，1预约中，2挂起，3、接待中，4、已结束
    val title: String,      //会话title
    val type_list:String   //1:客服2:陌陌甜
)
