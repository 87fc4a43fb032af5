/*
 * Copies the startup tracker's recorded marks and splash-ad flag onto an error event, and sends a
 * startup-exception event carrying one type code through the shared tracker.
 */
package com.hello.pet.support.config

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

fun ApmErrorEvent.appendStartupTimings() {
    for ((key, value) in StartupTracker.timestamps) {
        this.putValue(key, value)
    }
    // The flag is sent as "1" or "0" and is added after the copied marks.
    this.putValue("showedSplashAd", if (StartupTracker.isSplashAdShown) "1" else "0")
}

fun reportException(exceptionType: String) {
    val event = ApmErrorEvent(
        "apm_miaowa_startup_exception",
        "miaowa"
    )
    event.putValue("exceptionType", exceptionType)
    UbtTracker.getInstance().track(event)
}
