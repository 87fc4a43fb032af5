package com.cytavel.advertbundle.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * Reports the events that ad attribution counts (a registration, say), with the user's guid.
 */
object AttributionEventHelper {

    @JvmStatic
    fun addAttributionEvent(eventName: String, guid: String?) {
        val event = BaseUbtEvent(eventName, "attribution")
        event.putBusinessInfo("guid", guid)
        UbtTracker.getInstance().track(event)
    }
}
