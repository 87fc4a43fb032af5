package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.support.servicemanager.IPetRequestCallback

internal suspend fun BlockDataService.sendCatHouseMessage(
    params: Map<String, Any?>?,
    callback: IPetRequestCallback?,
    action: String
) {
    try {
        val catHouseIdAny = params?.get("catHouseId")
        val typeAny = params?.get("type")?.toString()
        // A missing catHouseId becomes an empty string and a missing type becomes 0. A non-numeric
        // type throws, so no callback is posted.
        val request = CatHouseSendMessageRequest(
            currentPosition,
            catHouseIdAny?.toString().orEmpty(),
            typeAny?.toInt() ?: 0
        )
        request.userId = userId
        request.deviceId = deviceId
        liveFeedService.sendCatHouseMessage(request).execute()
        runOnMain(CatHouseRequestCallback(callback, action))
    } catch (e: Exception) {
    }
}
