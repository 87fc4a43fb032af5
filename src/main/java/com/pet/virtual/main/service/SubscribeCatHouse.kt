/*
 * Subscribes to a cat house by its id and suspends until the server answers. It then passes
 * SUCCESS or FAILED to the callback on the UI thread.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest

internal suspend fun PetUserRelativeDataService.doSubscribeCatHouse(
    catHouseID: String,
    callback: (PetServiceResult) -> Unit
) {
    val req = CatHouseSubscribeRequest()
    req.cathouseid = catHouseID
    
    val call = mineHttpService.subscribeCatHouse(req)
    val response: HiResponse<*> = call.awaitHiResponse()
    
    // Only the success flag decides the result, and no server message reaches the caller.
    runOnUIThread {
        if (response.isSuccess()) {
            callback(PetServiceResult.SUCCESS)
        } else {
            callback(PetServiceResult.FAILED)
        }
    }
}
