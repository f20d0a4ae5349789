@file:JvmName("FragmentMeiDetailKt")

package com.beltalia.momo.module.my.view

/**
 * This is the same text as the bundle key used in newInstance and initData.
 */
private const val ARG_PARAM = "param1"
