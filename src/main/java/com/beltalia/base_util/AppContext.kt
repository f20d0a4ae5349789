package com.beltalia.base_util

import android.content.Context

/**
 * The application Context for the base library's helpers (SP, MediaUtil, ...). The Application
 * sets it first thing in onCreate; Java reads it as the static field AppContext.context.
 */
object AppContext {
    lateinit var context: Context
}
