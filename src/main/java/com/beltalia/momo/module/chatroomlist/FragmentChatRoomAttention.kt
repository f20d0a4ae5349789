package com.beltalia.momo.module.chatroomlist

/**
 * Argument key for this fragment's Bundle. It is private to this file.
 */
private const val ARG_PARAM1 = "cid"
