/*
 * A singleton whose start method takes a BaseActivity and a User.
 */
package com.beltalia.momo.module.login

import com.beltalia.base_util.utils.User
import com.beltalia.momo.common.base.BaseActivity

object LoginSucceed {
    fun start(activity: BaseActivity, user: User) {
    }
}
