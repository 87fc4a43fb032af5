/*
 * When invoked, passes a finished open-live create response to the callback as its success flag,
 * its message and its data.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.cytavel.networking.http.core.HiResponse

internal class CreateOpenLiveCallback(
    private val callback: (Boolean, String?, PetOpenLiveCreateResponse?) -> Unit,
    private val res: HiResponse<PetOpenLiveCreateResponse>
) : () -> Unit {
    override fun invoke() {
        callback(res.isSuccess(), res.msg, res.data)
    }
}
