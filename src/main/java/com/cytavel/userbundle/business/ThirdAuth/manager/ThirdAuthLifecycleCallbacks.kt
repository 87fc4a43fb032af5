/*
 * Filters application-wide activity lifecycle events down to one activity and forwards them to a
 * Utils.ActivityLifecycleCallbacks. bindActivity sets the target and the callback together; until
 * it runs both are null, and no event is passed on.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.Utils

/**
 * Hands the lifecycle events of one activity on to a callback.
 */
class ThirdAuthLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private var activity: Activity? = null
    private var callbacks: Utils.ActivityLifecycleCallbacks? = null

    /**
     * Calling it again replaces the earlier pair, so only the last bound activity is followed.
     */
    fun bindActivity(activity: Activity, callbacks: Utils.ActivityLifecycleCallbacks) {
        this.activity = activity
        this.callbacks = callbacks
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Identity (===), not equals, picks the bound activity; events of every other activity are
        // dropped.
        if (activity === this.activity) callbacks?.onActivityCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity === this.activity) callbacks?.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity === this.activity) callbacks?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity === this.activity) callbacks?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity === this.activity) callbacks?.onActivityStopped(activity)
    }

    /**
     * Saving instance state is not forwarded.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) callbacks?.onActivityDestroyed(activity)
    }
}
