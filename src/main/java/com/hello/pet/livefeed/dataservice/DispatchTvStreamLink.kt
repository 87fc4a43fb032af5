/*
 * Used by the TV camera switch. Invoking it passes the success flag and the response data to the
 * callback, and that data may already have been patched by the switch.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.cytavel.networking.http.core.HiResponse

class DispatchTvStreamLink(
    private val callback: (success:Boolean,data: PetStreamLinkV2Data?) -> Unit,
    private val response: HiResponse<PetStreamLinkV2Data?>,
) : () -> Unit  {
    override fun invoke() {
        callback.invoke(response.isSuccess, response.data)
    }
}
