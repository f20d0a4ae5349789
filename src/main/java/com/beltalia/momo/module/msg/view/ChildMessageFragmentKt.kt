package com.beltalia.momo.module.msg.view

/**
 * Same literals used inline as the "param1"/"param2" argument keys in this package.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
