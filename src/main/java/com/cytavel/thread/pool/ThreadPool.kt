package com.cytavel.thread.pool

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The app's shared pool for background work, one thread per processor core (at least two).
 */
class ThreadPool private constructor(size: Int) :
    ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS, LinkedBlockingQueue()) {

    companion object {
        private val shared by lazy {
            ThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2))
        }

        @JvmStatic
        fun getInstance(): ThreadPool = shared
    }
}
