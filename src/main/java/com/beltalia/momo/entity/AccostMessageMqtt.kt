/*
 * Payload carrying an optional ConData and an optional type_cat string; either may be null.
 */
package com.beltalia.momo.entity

data class AccostMessageMqtt(val con_data: ConData?,
                             val type_cat: String?)
