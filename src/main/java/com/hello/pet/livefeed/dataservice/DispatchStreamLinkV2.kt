/*
 * Holds a stream-link response until run. Invoking it reports the success flag and the data
 * together, so the callback must check the flag itself.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.cytavel.networking.http.core.HiResponse

class DispatchStreamLinkV2(
    private val callback: (success:Boolean, data: PetStreamLinkV2Data?) -> Unit,
    private val response: HiResponse<PetStreamLinkV2Data?>,
) : () -> Unit  {
    override fun invoke() {
        callback.invoke(response.isSuccess, response.data)
    }
}
