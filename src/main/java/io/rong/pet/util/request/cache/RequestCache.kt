package io.rong.pet.util.request.cache

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the chat's info requests from going out twice: an identical request (same operation and
 * fields) made again within [WINDOW_MS] is skipped.
 */
object RequestCache {
    private const val WINDOW_MS = 1000L

    private val lastSent = ConcurrentHashMap<String, Long>()

    /** True, and the request counts as sent now, unless the same one was sent less than a second ago. */
    fun shouldProceed(url: String, params: String): Boolean {
        val key = "$url#$params"
        val now = SystemClock.elapsedRealtime()
        val last = lastSent[key]
        if (last != null && now - last < WINDOW_MS) {
            return false
        }
        lastSent[key] = now
        return true
    }
}
