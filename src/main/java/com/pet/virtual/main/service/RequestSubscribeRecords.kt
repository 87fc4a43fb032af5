/*
 * Loads one page of a user's cat subscription records, also sending mainUserID and the current
 * location when one is known. It suspends until the server answers, then calls back on the UI
 * thread with SUCCESS and the parsed detail, or FAILED and null.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.UserCatSubscribeListRequest
import com.pet.virtual.main.model.entity.UserSubscribesDetail

internal suspend fun PetUserRelativeDataService.loadSubscribeRecords(
    curPape: Int,
    pageSize: Int,
    userId: String?,
    callback: (PetServiceResult, UserSubscribesDetail?) -> Unit
) {
    val req = UserCatSubscribeListRequest(curPape, pageSize, userId, mainUserID)
    val location = LocationManager.getInstance().getCurrentLatLng()
    // If no location is known, the request is sent without latitude or longitude.
    location?.let { latLng ->
        req.setLatitude(latLng.latitude.toString() + "")
        req.setLongitude(latLng.longitude.toString() + "")
    }
    
    val call = mineHttpService.getSubscribeList(req)
    val response: HiResponse<*> = call.awaitHiResponse()
    
    runOnUIThread {
        if (response.isSuccess()) {
            // A success whose data is not a UserSubscribesDetail still reports SUCCESS, but with a
            // null detail.
            callback(PetServiceResult.SUCCESS, response.getData() as? UserSubscribesDetail)
        } else {
            callback(PetServiceResult.FAILED, null)
        }
    }
}
