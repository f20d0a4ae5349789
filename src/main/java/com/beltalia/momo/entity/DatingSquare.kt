/*
 * Pairs a nullable Datinglist list with nullable StickInfo; either one may be null.
 */
package com.beltalia.momo.entity

data class DatingSquare(
    val datinglist: List<Datinglist>?,
    val stick_info: StickInfo?
)
