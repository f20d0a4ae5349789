/*
 * One reminder entry with message content, timestamp and sender details; every field is a nullable
 * String, so each read must handle null.
 */
package com.beltalia.momo.entity

data class AccostRemindEntity(val content: String?,
                              val created: String?,
                              val head_pic: String?,
                              val msg_id: String?,
                              val nickname: String?,
                              val perfect_number: String?,
                              val seller_id: String?)
