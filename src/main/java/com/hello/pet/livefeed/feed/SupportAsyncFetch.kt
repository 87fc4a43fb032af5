/*
 * Requests recharge surcharge data for scene 1 and returns the raw response. When LocationManager
 * has a position, the request also carries the device latitude and longitude. The return type
 * matches the supportResp that FeedDataAssembler takes.
 */
package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.repo.request.WaitSupportCatHouseRequest
import com.hello.pet.livefeed.repo.response.RechargeSurchargesResp
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse

class SupportAsyncFetch(private val presenter: LiveFeedPresenter) {

    suspend fun fetch(): HiResponse<RechargeSurchargesResp?> {
        val request = WaitSupportCatHouseRequest()
        request.scene = 1
        val latLng = LocationManager.getInstance().getLatLng()
        // Without a location, the coordinates stay unset and the request is sent anyway.
        latLng?.let {
            request.latitude = it.latitude.toString()
            request.longitude = it.longitude.toString()
        }

        val resp = presenter.feedService.getRechargeSurcharges(request).awaitHiResponse()
        val code = resp.code
        val msg = resp.msg
        val success = resp.isSuccess
        // A failure is logged under GET_SUPPORT_CAT_HOUSE_FAIL, but the response is returned
        // either way for the caller to check.
        if (!success) {
            PetRechargeCoreUbt.rechargeStatusUbt(code, msg, PetRechargeCoreUbt.RechargeStatus.GET_SUPPORT_CAT_HOUSE_FAIL)
        }
        return resp
    }
}
