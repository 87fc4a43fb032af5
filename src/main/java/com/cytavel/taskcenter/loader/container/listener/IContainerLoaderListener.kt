/*
 * Adds a success callback that carries a TaskResult to the loader listener. The open
 * EmptyLoaderListener turns every callback into a no-op, so callers override only the ones they
 * need.
 */
package com.cytavel.taskcenter.loader.container.listener

import com.cytavel.taskcenter.loader.IOnLoaderListener
import com.cytavel.taskcenter.loader.listener.TaskResult

interface IContainerLoaderListener: IOnLoaderListener {

    fun onLoadSuccess(result: TaskResult)

    open class EmptyLoaderListener : IContainerLoaderListener {
        override fun onLoadEnd() {
        }

        override fun onLoadSuccess(result: TaskResult) {
        }

        override fun onLoadFailed(code: Int, message: String?) {
        }
    }
}
