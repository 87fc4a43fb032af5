/*
 * Gives a module a coroutine scope on Dispatchers.Default; when a parent job is passed, the
 * scope's job is its child, so cancelling the parent also cancels this scope.
 */
package com.cytavel.library.lego.engine.support

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

class ModuleScope @JvmOverloads constructor(
    parent: Job? = null
) : CoroutineScope {
    private val job: Job = parent?.let { Job(it) } ?: Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    fun cancel() {
        job.cancel()
    }

    /**
     * Unlike cancel, this leaves the job active, so the scope can still launch new coroutines
     * afterwards.
     */
    fun cancelChildren() {
        job.cancelChildren()
    }
}
