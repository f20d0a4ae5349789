/*
 * Pairs a list of rmLinkBean rank entries with a countdown value.
 */
package com.beltalia.momo.entity

import java.util.ArrayList

data class rmBean(
    val list: ArrayList<rmLinkBean>,
    val countdown: Long
)
