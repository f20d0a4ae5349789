package com.beltalia.momo.module.chatroom.fragmentchatroom

/**
 * Argument keys. The code that writes these entries and the code that reads them must use the same
 * strings.
 */
private const val ARG_PARAM1 = "roomData"
private const val ARG_PARAM2 = "way"
