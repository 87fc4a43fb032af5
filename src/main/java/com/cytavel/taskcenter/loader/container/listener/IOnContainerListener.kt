/*
 * Success and failure callbacks for a container, plus a nested implementation that ignores both.
 */
package com.cytavel.taskcenter.loader.container.listener

interface IOnContainerListener {
    fun onSuccess()
    fun onFailed(code: Int, msg: String?)

    class EmptyContainerListener : IOnContainerListener {
        override fun onSuccess() {
        }

        override fun onFailed(code: Int, msg: String?) {
        }
    }
}
