/*
 * Hands only the response's code, not its data, to an optional callback.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

internal class ResponseCodeAction(
    private val callback: ((Any?) -> Unit)?,
    private val res: HiResponse<Any?>
) : () -> Unit {
    override fun invoke() {
        callback?.invoke(res.code)
    }
}
