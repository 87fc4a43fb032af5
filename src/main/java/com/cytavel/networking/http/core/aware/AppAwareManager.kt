/*
 * Tracks whether the app is in the foreground by counting started activities, through one
 * lifecycle callback registered on the Application.
 */
package com.cytavel.networking.http.core.aware

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Keeps whether the app has a started screen, so that the networking layer can tell foreground
 * from background calls.
 */
object AppAwareManager {

  /**
   * Volatile, so readers on other threads see the latest value written by the lifecycle callbacks.
   */
  @Volatile
  var isForeground = false
    private set

  private var started = 0
  private var registered = false

  @JvmStatic
  @Synchronized
  fun register(context: Context) {
    // A context whose applicationContext is not an Application is ignored, and nothing is
    // registered.
    val app = context.applicationContext as? Application ?: return
    // Guards against a second registration, which would add another callback and double every
    // count.
    if (registered) return
    registered = true
    app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
      override fun onActivityStarted(activity: Activity) {
        started++
        isForeground = true
      }

      override fun onActivityStopped(activity: Activity) {
        started--
        isForeground = started > 0
      }

      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
      override fun onActivityResumed(activity: Activity) {}
      override fun onActivityPaused(activity: Activity) {}
      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
      override fun onActivityDestroyed(activity: Activity) {}
    })
  }
}
