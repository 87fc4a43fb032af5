package com.cytavel.thread.pool

import java.util.concurrent.ExecutorService

/**
 * Hands out the shared [ThreadPool].
 */
class ThreadPools private constructor() {
    companion object {
        fun getExecutor(): ExecutorService = ThreadPool.getInstance()
    }
}
