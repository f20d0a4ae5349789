/*
 * Groups a nullable conversation list with its string-typed unread count and a rule_url.
 */
package com.beltalia.momo.entity

data class AccostList(val list: List<AccostEntity>?,
                      val num: String,    //总未读
                      val rule_url: String

)
