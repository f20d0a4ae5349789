package com.beltalia.base_util.utils

/**
 * What is posted on EventBus: an int code that receivers switch on, and the data that goes with it.
 */
class EventBase<T> @JvmOverloads constructor(val code: Int, val data: T? = null)
