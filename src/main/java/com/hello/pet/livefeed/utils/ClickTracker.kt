/*
 * Sends a click event carrying title, subtitle, trace id and type as a string map.
 */
package com.hello.pet.livefeed.utils

import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import java.util.HashMap

class ClickTracker {

    companion object {
        fun trackClick(
            title: String?,
            subtitle: String?,
            traceId: String?,
            type: String? = null
        ) {
            val event = PetClickEvent("", "")
            // Each null argument becomes an empty string, so all four keys are always present;
            // type is empty when the caller omits it.
            val eventParams = HashMap<String, String>().apply {
                put("title", title ?: "")
                put("subtitle", subtitle ?: "")
                put(PetRecTraceManager.UBT_KEY_TRACE_ID, traceId ?: "")
                put("type", type ?: "")
            }
            PetUbt.trackClickHash(
                event, eventParams
            )
        }
    }
}
