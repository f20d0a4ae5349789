/*
 * Pairs a Count with a read-only list of Visitor entries, both non-null.
 */
package com.beltalia.momo.entity

data class VisitorBase(
        val count: Count,
        val list: List<Visitor>
)
