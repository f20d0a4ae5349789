package com.beltalia.momo.module.msg.view

/**
 * Same literals that ContactsFragment writes and reads inline as argument keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
