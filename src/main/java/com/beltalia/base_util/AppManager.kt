package com.beltalia.base_util

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * The stack of open activities: each adds itself in onCreate and is taken off in onDestroy, so the
 * top is the one in front.
 */
class AppManager private constructor() {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /** The activity added last; throws when none is open. */
    fun currentActivity(): Activity = activityStack.lastElement()

    fun finishActivity(activity: Activity) {
        activityStack.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun finishAllActivity() {
        for (activity in ArrayList(activityStack)) {
            finishActivity(activity)
        }
    }

    /** Leaves the app: every open activity is finished. */
    fun AppExit(context: Context) {
        finishAllActivity()
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getAppManager(): AppManager = instance
    }
}
