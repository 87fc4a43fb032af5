package com.cytavel.vehicle.ui.utils

import android.os.SystemClock
import android.view.View

/**
 * A click listener that drops taps arriving within [MIN_CLICK_INTERVAL] ms of the last one handled.
 */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(view: View)

    companion object {
        const val MIN_CLICK_INTERVAL = 500L
    }
}
