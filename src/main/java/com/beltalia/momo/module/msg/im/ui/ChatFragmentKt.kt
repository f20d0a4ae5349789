package com.beltalia.momo.module.msg.im.ui

/**
 * Same values as the extra keys in ChatActivity1; keep both in step.
 */
private const val PERFECT_NUMBER = "perfect_number"
private const val USER_ID = "user_id"
