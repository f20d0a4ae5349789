/*
 * Pairs a report type code and its text with an integer selection flag, all mutable.
 */
package com.beltalia.momo.entity

/**
 * As a plain class rather than a data class, two instances compare equal only when they are the
 * same object.
 */
class ReportTypeBean(
    var type: Int,
    var content: String,
    var isSelect: Int
)
