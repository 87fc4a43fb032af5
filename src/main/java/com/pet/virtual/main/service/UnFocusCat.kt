/*
 * Sends a relationship-change request for one cat archive id and suspends until the server
 * answers. On the UI thread it then reports SUCCESS with an empty message, or FAILED with an error
 * message.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.PetGardenCatRelationShipRequest

internal suspend fun PetUserRelativeDataService.doUnFocusCat(
    catId: String,
    callback: (PetServiceResult, String?) -> Unit
) {
    val req = PetGardenCatRelationShipRequest()
    req.setCatArchiveId(catId)
    
    val call = mineHttpService.catRelationshipChange(req)
    val response: HiResponse<*> = call.awaitHiResponse()
    
    runOnUIThread {
        if (response.isSuccess()) {
            // An empty string, not null, is passed on success.
            callback(PetServiceResult.SUCCESS, "")
        } else {
            var errMsg = response.getMsg()
            // If ThreadUtils.isEmpty judges the server message empty, a fixed fallback text is
            // passed instead.
            if (ThreadUtils.isEmpty(errMsg)) {
                errMsg = "解除关系失败!"
            }
            callback(PetServiceResult.FAILED, errMsg)
        }
    }
}
