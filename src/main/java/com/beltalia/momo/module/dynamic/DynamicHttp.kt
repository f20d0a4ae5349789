/*
 * Declares a likeHttp method taking a record id and an Activity.
 */
package com.beltalia.momo.module.dynamic

import android.app.Activity

class DynamicHttp {
    fun likeHttp(recordId: String, activity: Activity) {
    }
}
