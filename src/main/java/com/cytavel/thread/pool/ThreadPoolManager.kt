/*
 * Singleton whose executor call returns the one lazily created shared ThreadPool every time.
 */
package com.cytavel.thread.pool

import java.util.concurrent.ExecutorService

/**
 * Hands out the shared [ThreadPool].
 */
class ThreadPoolManager private constructor() {

    fun executor(): ExecutorService = ThreadPool.getInstance()

    companion object {
        @JvmStatic
        val instance = ThreadPoolManager()
    }
}
