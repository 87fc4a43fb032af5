package com.cytavel.sdkInitComplete

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps which SDKs have finished their set-up, each with the detail it reported, and runs the work
 * that waits for a set-up.
 */
object SdkInitHelper {

    private val reported = ConcurrentHashMap<String, String>()
    private val waiting = CopyOnWriteArrayList<() -> Unit>()

    /** Records that the SDK named sdkName has finished its set-up, and runs the waiting work. */
    @JvmStatic
    fun report(sdkName: String, detail: String) {
        reported[sdkName] = detail
        waiting.toList().forEach {
            if (waiting.remove(it)) it()
        }
    }

    /** True once an SDK reported its set-up. */
    @JvmStatic
    fun isComplete(): Boolean = reported.isNotEmpty()

    /** Runs block now when an SDK is set up, else once one reports. */
    @JvmStatic
    fun doAfterInit(context: Context?, block: () -> Unit) {
        if (isComplete()) block() else {
            waiting.add(block)
            if (isComplete() && waiting.remove(block)) block()
        }
    }
}
