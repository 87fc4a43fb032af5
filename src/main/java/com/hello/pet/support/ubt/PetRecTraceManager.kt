package com.hello.pet.support.ubt

import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracking of the recommendation feed's events. Each feed source (ad source) has its own manager,
 * holding the trace id of the feed the user is in, which its events carry.
 */
class PetRecTraceManager {

    /** The trace id of the current feed, sent with each event of this source. */
    var traceId: String? = null

    /** A click on a topic of a post. */
    fun topicClickTrack(eventId: String, pageId: String, topicId: String, extraInfo: String, from: String) {
        PetUbt.trackClickHash(PetClickEvent(eventId, pageId), hashMapOf(
            "topicId" to topicId,
            "extraInfo" to extraInfo,
            "from" to from,
            UBT_KEY_TRACE_ID to (traceId ?: "")
        ))
    }

    /** Drops the manager of [adSource]. */
    fun release(adSource: String?) {
        adSource?.let { managers.remove(it) }
    }

    companion object {

        const val KEY_AD_SOURCE = "key_ad_source"

        const val UBT_KEY_TRACE_ID = "traceId"

        private val managers = ConcurrentHashMap<String, PetRecTraceManager>()

        /** The ad source of the feed alert being opened (its trace goes with the feed and recharge). */
        @JvmStatic
        var dslFeedAdsource: String? = null

        /** Gives [adSource] its manager, unless it has one. */
        @JvmStatic
        fun setRecTraceManagerMap(adSource: String?) {
            adSource?.let { managers.getOrPut(it) { PetRecTraceManager() } }
        }

        /** The manager of [adSource], null when that source has none. */
        @JvmStatic
        fun getRecTraceManager(adSource: String?): PetRecTraceManager? = adSource?.let { managers[it] }

        @JvmStatic
        fun getRecTraceManagerByKey(adSource: String?): PetRecTraceManager? = getRecTraceManager(adSource)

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
