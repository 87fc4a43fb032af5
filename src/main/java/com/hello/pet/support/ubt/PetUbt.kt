package com.hello.pet.support.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * Tracks the pet pages' events with their parameters as business info.
 */
object PetUbt {
    fun trackClickHash(event: BaseUbtEvent, params: HashMap<String, String>) = track(event, params)

    fun trackExposeHash(event: BaseUbtEvent, params: HashMap<String, String>) = track(event, params)

    fun trackPageHash(event: BaseUbtEvent, params: HashMap<String, String>) = track(event, params)

    fun trackPageOutHash(event: BaseUbtEvent, params: HashMap<String, String>) = track(event, params)

    /** An APM point with its parameters. */
    fun trackEventWithPoint(event: ApmErrorEvent, params: HashMap<String, String>) {
        event.putAll(params)
        UbtTracker.getInstance().track(event)
    }

    /** An APM point whose parameters the caller has set. */
    fun trackBasePointUbt(event: ApmErrorEvent) {
        UbtTracker.getInstance().track(event)
    }

    private fun track(event: BaseUbtEvent, params: Map<String, String>) {
        event.putAllBusinessInfo(params)
        UbtTracker.getInstance().track(event)
    }
}
