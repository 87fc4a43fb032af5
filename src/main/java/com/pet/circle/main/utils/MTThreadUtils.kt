/*
 * Runs the given Kotlin function on the executor obtained from ThreadPools.
 */
package com.pet.circle.main.utils

import com.cytavel.thread.pool.ThreadPools

fun ioThread(runnable: Runnable) {
    ThreadPools.Companion.getExecutor().execute {
        runnable()
    }
}

typealias Runnable = () -> Unit
