// Stand-in for the reporter of the maker's analytics (UBT) SDK, which can't be had: hands each event to the in-memory UbtTracker.
package com.cytavel.hiubt

import com.cytavel.hiubt.event.BaseUbtEvent

class UbtReporter private constructor() {

    fun report(event: BaseUbtEvent) = UbtTracker.getInstance().track(event)

    companion object {
        private val INSTANCE = UbtReporter()

        @JvmStatic
        fun getInstance(): UbtReporter = INSTANCE
    }
}
