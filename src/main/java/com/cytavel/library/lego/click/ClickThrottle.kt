package com.cytavel.library.lego.click

import android.os.SystemClock

/**
 * Lets a click's action run at most once in [INTERVAL_MS]: repeated taps in between are dropped.
 */
object ClickThrottle {
    private const val INTERVAL_MS = 500L

    private var lastRun = 0L

    fun throttle(action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (lastRun != 0L && now - lastRun < INTERVAL_MS) {
            return
        }
        lastRun = now
        action()
    }
}
