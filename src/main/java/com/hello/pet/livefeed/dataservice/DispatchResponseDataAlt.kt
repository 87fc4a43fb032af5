/*
 * Behaves like DispatchResponseData: invoking it forwards the response's data to the callback,
 * whatever the response's status.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

 class DispatchResponseDataAlt(
    private val callback: (Any?) -> Unit,
    private val response: HiResponse<Any>,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(response.data)
    }
}
