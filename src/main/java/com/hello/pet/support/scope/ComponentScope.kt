/*
 * Coroutine scope that runs on Dispatchers.IO under its own Job, optionally as a child of a given
 * parent job.
 */
package com.hello.pet.support.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren

open class ComponentScope(parent: Job? = null) : CoroutineScope {

    private val job: Job = Job(parent)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Cancels the Job itself, so coroutines launched afterwards start cancelled.
     */
    fun cancel() {
        job.cancel()
    }

    fun cancelChildren() {
        job.cancelChildren()
    }
}
