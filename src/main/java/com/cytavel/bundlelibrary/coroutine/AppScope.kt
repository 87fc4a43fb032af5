package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A scope on the main thread whose children fail alone; a given job is its parent.
 */
class AppScope @JvmOverloads constructor(parent: Job? = null) : CoroutineScope {

    private val job = SupervisorJob(parent)

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    /** Cancels the coroutines started in this scope. */
    fun cancel() {
        job.cancel()
    }

    /** Releases the scope once its owner is gone: its coroutines are cancelled. */
    fun release() {
        job.cancel()
    }
}
