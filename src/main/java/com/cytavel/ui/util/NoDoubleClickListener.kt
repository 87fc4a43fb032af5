package com.cytavel.ui.util

import android.os.SystemClock
import android.view.View

/**
 * Click listener that lets through one click and drops the clicks that follow it within
 * [MIN_CLICK_DELAY_TIME] ms.
 */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime: Long? = null

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last == null || now - last >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(view: View)

    companion object {
        const val MIN_CLICK_DELAY_TIME = 500L
    }
}
