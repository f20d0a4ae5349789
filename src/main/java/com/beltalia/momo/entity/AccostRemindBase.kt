/*
 * Splits reminders into today_list and other_list, with today_num kept as a string.
 */
package com.beltalia.momo.entity

data class AccostRemindBase(val other_list: List<AccostRemindEntity>?,
                            val today_list: List<AccostRemindEntity>?,
                            val today_num: String)
