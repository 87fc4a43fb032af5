package com.cytavel.userbundle.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.userbundle.business.login.activitystack.ActivityStack

/**
 * Sets the user module up in the app: the login pages are kept in [ActivityStack] while they live,
 * so that a finished login can close them all.
 */
object UserAppInitializer {

    private const val LOGIN_PACKAGE = "com.cytavel.userbundle.business.login"

    private var initialized = false

    fun init(app: Application) {
        if (initialized) return
        initialized = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity.javaClass.name.startsWith(LOGIN_PACKAGE)) {
                    ActivityStack.getInstance().addActivity(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity.javaClass.name.startsWith(LOGIN_PACKAGE)) {
                    ActivityStack.getInstance().removeActivity(activity.javaClass.simpleName)
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
