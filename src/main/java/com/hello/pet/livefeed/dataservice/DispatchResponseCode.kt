/*
 * Runs as a no-argument function that hands the response's code, not its data, to the stored
 * callback.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

class DispatchResponseCode(
    private val callback: (Any?) -> Unit,
    private val response: HiResponse<Any>,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(response.code)
    }
}
