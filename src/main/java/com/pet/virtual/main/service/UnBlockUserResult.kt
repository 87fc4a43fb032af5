/*
 * Turns an unblock response into SUCCESS with no message, or FAILED with the server message, which
 * may be null. The callback runs on the calling thread.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse

internal fun handleUnBlockUserResult(
    res: HiResponse<*>,
    callback: (PetServiceResult, String?) -> Unit
) {
    if (res.isSuccess()) {
        callback(PetServiceResult.SUCCESS, null)
    } else {
        val errMsg = res.getMsg()
        callback(PetServiceResult.FAILED, errMsg)
    }
}
