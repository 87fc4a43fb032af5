package com.hello.pet.support.ubt

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * Tracks the pet pages' events with their parameters as business info.
 */
object PetUbt {
    @JvmOverloads
    fun trackClickHash(event: BaseUbtEvent, params: HashMap<String, String>, ubtInfo: PetBaseUbtInfo? = null) =
        track(event, params, ubtInfo)


    @JvmOverloads
    fun trackExposeHash(event: BaseUbtEvent, params: HashMap<String, String>, ubtInfo: PetBaseUbtInfo? = null) =
        track(event, params, ubtInfo)


    @JvmOverloads
    fun trackPageHash(event: BaseUbtEvent, params: HashMap<String, String>, ubtInfo: PetBaseUbtInfo? = null) =
        track(event, params, ubtInfo)


    @JvmOverloads
    fun trackPageOutHash(event: BaseUbtEvent, params: HashMap<String, String>, ubtInfo: PetBaseUbtInfo? = null) =
        track(event, params, ubtInfo)


    fun trackClick(event: BaseUbtEvent, vararg params: Pair<String, String>) = track(event, params.toMap())

    fun trackExpose(event: BaseUbtEvent, vararg params: Pair<String, String>) = track(event, params.toMap())

    fun trackPage(event: BaseUbtEvent, vararg params: Pair<String, String>) = track(event, params.toMap())

    /**
     * The two extra-info JSON objects as one (the second's keys win); text that is not a JSON
     * object is left out.
     */
    fun mergeExtraInfo(first: String?, second: String?): String {
        val merged = JSONObject()
        listOf(first, second).forEach { text ->
            if (!text.isNullOrEmpty()) {
                try {
                    JSON.parseObject(text)?.let { merged.putAll(it) }
                } catch (e: Exception) {
                }
            }
        }
        return merged.toJSONString()
    }

    /** An APM point with its parameters. */
    fun trackEventWithPoint(event: ApmErrorEvent, params: HashMap<String, String>) {
        event.putAll(params)
        UbtTracker.getInstance().track(event)
    }

    /** An APM point whose parameters the caller has set. */
    fun trackBasePointUbt(event: ApmErrorEvent) {
        UbtTracker.getInstance().track(event)
    }

    /** [ubtInfo]'s feed source and that source's trace id go with the event too. */
    private fun track(event: BaseUbtEvent, params: Map<String, String>, ubtInfo: PetBaseUbtInfo? = null) {
        event.putAllBusinessInfo(params)
        ubtInfo?.adSource?.let { adSource ->
            event.putBusinessInfo(PetRecTraceManager.KEY_AD_SOURCE, adSource)
            event.putBusinessInfo(PetRecTraceManager.UBT_KEY_TRACE_ID, PetRecTraceManager.getRecTraceManager(adSource)?.traceId)
        }
        UbtTracker.getInstance().track(event)
    }
}
