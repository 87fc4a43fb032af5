package com.cytavel.sdkInitComplete

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps which SDKs have finished their set-up, each with the detail it reported.
 */
object SdkInitHelper {

    private val reported = ConcurrentHashMap<String, String>()

    /** Records that the SDK named sdkName has finished its set-up. */
    @JvmStatic
    fun report(sdkName: String, detail: String) {
        reported[sdkName] = detail
    }
}
