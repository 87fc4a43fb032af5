package com.cytavel.bundlelibrary.business.easyHttp

/**
 * What the builder of a request set; an interrupt action stops the request before it is sent.
 */
class RequestConfig<RESULT : Any> {
    private var interruptAction: (() -> Unit)? = null
    private var interrupted = false

    fun interrupt(action: (() -> Unit)? = null) {
        interrupted = true
        interruptAction = action
    }

    fun isInterrupted(): Boolean = interrupted

    fun getInterruptAction(): (() -> Unit)? = interruptAction
}
