/*
 * Keeps one map of shared objects per Context in a WeakHashMap, filled on demand by getOrCreate.
 * After install, destroying an Activity removes its map and calls releaseAll on each
 * IWKJSContextManager in it. Other objects in the map are just dropped. All access to the map is
 * synchronized on it.
 */
package com.cytavel.magiccube.share

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.WeakHashMap

/**
 * Objects shared by the cards of one page (or of the application), by key; a page's objects go
 * when the page is destroyed.
 */
object ContextCache {

    private val caches = WeakHashMap<Context, HashMap<String, Any>>()
    private var installed = false

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : Any> getOrCreate(context: Context, key: String, factory: (Context) -> T): T =
        synchronized(caches) {
            // The factory runs under the lock, only on the first request for a context and key.
            // The cast is unchecked, so reading a key back as another type fails at the caller.
            caches.getOrPut(context) { HashMap() }.getOrPut(key) { factory(context) } as T
        }

    @JvmStatic
    fun install(application: Application) {
        // Stops the lifecycle callbacks from being registered twice.
        if (installed) return
        installed = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                synchronized(caches) { caches.remove(activity) }?.values?.forEach {
                    (it as? IWKJSContextManager)?.releaseAll()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
