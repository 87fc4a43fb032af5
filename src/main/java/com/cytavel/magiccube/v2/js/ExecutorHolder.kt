/*
 * Queues every card script's work onto one daemon thread, which runs one task at a time in the
 * order submitted.
 */
package com.cytavel.magiccube.v2.js

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The one thread that cards' scripts run on.
 */
object ExecutorHolder {

    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor { r -> Thread(r, "magiccube-js").apply { isDaemon = true } }

    @JvmStatic
    fun getInstance(): ExecutorService = executor

    @JvmStatic
    fun execute(block: () -> Unit) {
        executor.execute {
            // A block that throws is printed and swallowed, so the next queued task still runs.
            try {
                block()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
