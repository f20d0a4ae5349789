package com.beltalia.momo.module.msg.view

/**
 * Same literals the fragments in this package write and read inline as argument keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
