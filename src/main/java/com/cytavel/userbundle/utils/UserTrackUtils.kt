package com.cytavel.userbundle.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * Tracks the user module's clicks.
 */
object UserTrackUtils {

    @JvmStatic
    fun trackEvent(module: String, pageId: String, buttonId: String) {
        UbtTracker.getInstance().track(ClickButtonEvent(module, pageId, buttonId))
    }
}
