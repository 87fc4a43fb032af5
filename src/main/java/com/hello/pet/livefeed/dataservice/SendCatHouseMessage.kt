/*
 * Sends a cat-house message built from loosely typed params plus the service's current position,
 * user id and device id. It reports SUCCESS or FAILED for the action through runOnMain.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.servicemanager.checkResponseSuccess

internal suspend fun BlockDataService.sendCatHouseMessage(
    params: Map<String, Any?>?,
    callback: IPetRequestCallback?,
    action: String
) {
    try {
        val catHouseIdAny = params?.get("catHouseId")
        val typeAny = params?.get("type")?.toString()
        // A missing catHouseId becomes an empty string and a missing type becomes 0. A non-numeric
        // type throws, and the failure is posted like any other.
        val request = CatHouseSendMessageRequest(
            currentPosition,
            catHouseIdAny?.toString().orEmpty(),
            typeAny?.toInt() ?: 0
        )
        request.userId = userId
        request.deviceId = deviceId
        val result = liveFeedService.sendCatHouseMessage(request).execute().body()
        // A null body and a response that fails checkResponseSuccess both end in the FAILED
        // branch.
        if (result?.checkResponseSuccess() == true) {
            runOnMain(CatHouseRequestCallback(callback, action))
        } else {
            runOnMain { callback?.requestCallback(action, PetServiceResult.FAILED, null) }
        }
    } catch (e: Exception) {
        // Network and parsing exceptions are caught here, so the caller receives FAILED instead of
        // a thrown exception.
        runOnMain { callback?.requestCallback(action, PetServiceResult.FAILED, null) }
    }
}
