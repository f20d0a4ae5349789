package com.beltalia.momo.module.dynamic

/**
 * Bundle key for the child fragment's single argument.
 */
private const val ARG_PARAM = "param"
