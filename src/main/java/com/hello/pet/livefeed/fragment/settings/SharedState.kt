/*
 * Defines status codes 0 to 3, a limit of 20, and two mutable process-wide cached values.
 */
package com.hello.pet.livefeed.fragment.settings

class SharedState {
    companion object {
        const val statusNone = 0
        const val statusPending = 1
        const val maxCount = 20
        const val statusDone = 2
        const val statusFailed = 3

        var cachedInteger: Int? = null

        var cachedFlag = false
    }
}
