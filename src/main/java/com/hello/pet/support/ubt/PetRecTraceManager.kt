package com.hello.pet.support.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

/**
 * Tracking of the recommendation feed's events.
 */
class PetRecTraceManager {

    companion object {

        /**
         * Reports whether the app may show notifications.
         */
        @JvmStatic
        fun trackEventWithPushState(isOpen: Boolean) {
            val event = ApmErrorEvent("app_push_state", "miaowa")
            event.putBusinessInfo("state", if (isOpen) "open" else "close")
            UbtTracker.getInstance().track(event)
        }
    }
}
