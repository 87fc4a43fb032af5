/*
 * Runs as a no-argument function that passes the response's data to the stored callback without
 * checking success.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

 class DispatchResponseData(
    private val callback: (Any?) -> Unit,
    private val response: HiResponse<Any>,
    ):()-> Unit{
    override fun invoke() {
        callback.invoke(response.data)
    }
}
