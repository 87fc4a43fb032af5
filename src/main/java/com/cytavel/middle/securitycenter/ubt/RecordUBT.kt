package com.cytavel.middle.securitycenter.ubt

import com.cytavel.hiubt.event.ApmErrorEvent

/**
 * Tracking events of the security center's trip recording.
 */
object RecordUBT {
    /** The app was swiped away from recent apps; a new event on each read. */
    val eventRecordKillGesture: ApmErrorEvent
        get() = ApmErrorEvent("sc_record_kill_gesture", "platform")
}
