/*
 * Holds one reply_info Words and a words_list, both nullable but defaulting to new objects.
 */
package com.beltalia.momo.entity

data class AccostBase(var reply_info: Words? = Words(),
                      val  words_list: ArrayList<Words>? = ArrayList()
)
