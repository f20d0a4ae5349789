@file:JvmName("MineFragmentKt")

package com.beltalia.momo.module.my.view

/**
 * These keys are private to this file, so nothing else in the package can see them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
