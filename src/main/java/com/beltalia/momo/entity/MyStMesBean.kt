/*
 * Mutable holder of four switch settings kept as strings; as a plain class it compares by
 * reference.
 */
package com.beltalia.momo.entity

class MyStMesBean(
    var message_switch: String,
    var stranger_switch: String,
    var dynamic_switch: String,
    var fans_switch: String
) {
}
