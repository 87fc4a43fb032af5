/*
 * Makes the same reportGeneralV2 call as sendGuideFindPushPrimary: it suspends until the response
 * and returns nothing from it.
 */
package com.hello.pet.livefeed

import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportV2Request
import com.cytavel.networking.http.core.awaitHiResponse

internal suspend fun sendGuideFindPushSecondary(pushReportRequest: PetGeneralReportV2Request) {
    PetLiveFeedServiceProvider.getService().reportGeneralV2(pushReportRequest).awaitHiResponse()
}
