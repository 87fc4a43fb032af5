/*
 * Runs one task-list request in a coroutine of its own AppScope and keeps the Job so cancel() can
 * stop it. Inside, onStartRequest runs first, then showTaskList. The entity passes through
 * loadSuspend, which by default calls createResult. A non-null result is wrapped and handed to
 * handleSuccess. Subclasses override createResult or loadSuspend to build T.
 */
package com.cytavel.taskcenter.loader

import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.taskcenter.service.api.ApiServiceProvider
import com.cytavel.taskcenter.service.awaitCall
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Asks the server for the task list of one request and turns the answer into a result; a failed
 * request, or a result that can't be made, goes to the listener's onLoadFailed.
 */
abstract class TaskRequester<T>(
    private val request: HBTaskRequest,
    private val listener: IOnLoaderListener?
) {
    private val scope = AppScope()
    private var job: Job? = null

    fun start() {
        job = scope.launch {
            onStartRequest(request)
            try {
                val response = ApiServiceProvider.apiService.showTaskList(request).awaitCall(tag = "showTaskList")
                val entity = response.data
                // A response marked successful but carrying no data still counts as failure, with
                // its own code and message.
                if (!response.isSuccess || entity == null) {
                    listener?.onLoadFailed(response.code, response.msg)
                    return@launch
                }
                // A null from loadSuspend reports onLoadFailed with the successful response's code
                // and message.
                loadSuspend(entity)?.let { handleSuccess(LoaderResult(it)) }
                    ?: listener?.onLoadFailed(response.code, response.msg)
            } finally {
                // Because this is a finally block, both end callbacks also run after cancel() or a
                // thrown call error, and a thrown error skips onLoadFailed.
                onRequestEnd()
                listener?.onLoadEnd()
            }
        }
    }

    fun cancel() {
        job?.cancel()
    }

    open suspend fun createResult(entity: HBTaskEntity): T? = null

    open suspend fun loadSuspend(entity: HBTaskEntity?): T? = entity?.let { createResult(it) }

    open fun onStartRequest(reqInfo: HBTaskRequest) {
    }

    open fun onRequestEnd() {
    }

    open fun handleSuccess(result: LoaderResult<T>) {
    }
}
