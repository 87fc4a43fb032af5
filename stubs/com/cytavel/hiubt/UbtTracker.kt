// Stand-in for the maker's analytics (UBT) SDK, which can't be had: keeps the tracked events in memory and logs them.
package com.cytavel.hiubt

import android.util.Log
import com.cytavel.hiubt.event.BaseUbtEvent
import java.util.Collections

class UbtTracker private constructor() {

    private val tracked: MutableList<BaseUbtEvent> = Collections.synchronizedList(ArrayList())

    /** The events tracked so far, oldest first. */
    val events: List<BaseUbtEvent>
        get() = synchronized(tracked) { ArrayList(tracked) }

    fun track(event: BaseUbtEvent) {
        tracked.add(event)
        Log.i(TAG, event.toString())
    }

    /** Tracks a performance or error report. */
    fun trackApm(event: BaseUbtEvent) = track(event)

    /** Tracks a named event of a category with its business info. */
    fun trackEvent(eventId: String, category: String, businessInfo: Map<String, String>?) {
        track(BaseUbtEvent(eventId, category).apply { businessInfo?.let { putAllBusinessInfo(it) } })
    }

    /** Forgets the events tracked so far. */
    fun clear() {
        tracked.clear()
    }

    companion object {
        private const val TAG = "UbtTracker"
        private val INSTANCE = UbtTracker()

        @JvmStatic
        fun getInstance(): UbtTracker = INSTANCE
    }
}
