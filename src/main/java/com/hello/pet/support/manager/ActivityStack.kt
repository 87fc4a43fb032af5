/*
 * Keeps one lazily created stack of activities in push order, so callers can finish one, read the
 * newest, or finish and drop them all.
 */
package com.hello.pet.support.manager

import android.app.Activity
import java.util.Stack

class ActivityStack private constructor() {
    private val activityStack: Stack<Activity> = Stack<Activity>()

    companion object {
        private val instanceLazy = lazy { ActivityStack() }
         val instance: ActivityStack by instanceLazy
    }


    fun push(activity: Activity) {
        activityStack.add(activity)
    }

    fun finishActivity(activity: Activity) {
        if (activityStack.contains(activity)) {
            activity.finish()
            activityStack.remove(activity)
        }
    }

    fun getActivityStack(): Stack<Activity> {
        return activityStack
    }

    /**
     * Returns the most recently pushed activity; Stack.lastElement throws NoSuchElementException
     * when nothing has been pushed.
     */
    fun getTopActivity(): Activity {
        return activityStack.lastElement()
    }

    fun finishAll() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }
}
