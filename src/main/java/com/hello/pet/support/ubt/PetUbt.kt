package com.hello.pet.support.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * Tracks the pet pages' events with their parameters as business info.
 */
object PetUbt {
    fun trackClickHash(event: BaseUbtEvent, params: HashMap<String, String>) = track(event, params)

    fun trackExposeHash(event: BaseUbtEvent, params: HashMap<String, String>) = track(event, params)

    private fun track(event: BaseUbtEvent, params: Map<String, String>) {
        event.putAllBusinessInfo(params)
        UbtTracker.getInstance().track(event)
    }
}
