/*
 * Loads task data for a view-type container. Each load cancels any request still in flight, builds
 * a request tagged with the VIEW component type and starts a new requester. The requester turns
 * the response entity into an adapter-backed result, marks its task bean as VIEW and passes
 * successful data to the container listener. release cancels the current request and drops the
 * listener.
 */
package com.cytavel.taskcenter.loader.container

import android.content.Context
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.loader.BaseTaskLoader
import com.cytavel.taskcenter.loader.LoaderResult
import com.cytavel.taskcenter.loader.TaskRequester
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.listener.AdapterResult
import com.cytavel.taskcenter.loader.listener.EntityResultAdapter
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity

internal class ContainerTaskLoaderImpl constructor(
    context: Context,
    private var params: TaskParams,
    private var listener: IContainerLoaderListener?
) : BaseTaskLoader(context), IContainerTaskLoader {

    /**
     * The current request, replaced on every load and cancelled before it is replaced.
     */
    private var requester: TaskRequester<TaskResult>? = null

    /**
     * The getter always yields VIEW and is used for both the outgoing request and the parsed task
     * bean, so the two agree.
     */
    private val defaultComponentType
        get() = ComponentType.VIEW

    override fun load(params: TaskParams) {
        // Stored so that reload repeats the most recent params.
        this.params = params
        requester?.cancel()
        val request = HBTaskRequest(params).apply {
            componentType = defaultComponentType.value
        }
        requester = LoadRequester(request, listener).also { it.start() }
    }

    override fun reload() {
        load(params)
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    /**
     * Cancels the pending request and clears the listener; onDestroy calls it after base cleanup.
     * Any later load builds its requester with a null listener.
     */
    override fun release() {
        requester?.cancel()
        listener = null
    }

    private inner class LoadRequester(request: HBTaskRequest, listener: IContainerLoaderListener?) :
        TaskRequester<TaskResult>(request, listener) {

        /**
         * Wraps the entity in an adapter and stamps its task bean with VIEW before returning it as
         * an AdapterResult.
         */
        override suspend fun createResult(entity: HBTaskEntity): TaskResult {
            return AdapterResult(
                EntityResultAdapter(entity).apply {
                    getTaskBean().componentType = defaultComponentType
                }
            )
        }

        /**
         * Base handling runs first. The listener receives data only when both context and data are
         * non-null, so otherwise success goes unreported here.
         */
        override fun handleSuccess(result: LoaderResult<TaskResult>) {
            super.handleSuccess(result)
            if (context != null && result.data != null) {
                listener?.onLoadSuccess(result.data!!)
            }
        }
    }
}
