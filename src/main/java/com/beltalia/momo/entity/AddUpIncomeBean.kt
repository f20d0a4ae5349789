/*
 * Income record for one user: charm and wait_charm are nullable Ints beside nullable profile
 * strings, so arithmetic needs null handling first.
 */
package com.beltalia.momo.entity

data class AddUpIncomeBean(val user_id: Int?,
                           val nickname: String?,
                           val head_pic: String?,
                           val perfect_number: String?,
                           val charm: Int?,
                           val wait_charm: Int?,
                           val update_time: String?)
