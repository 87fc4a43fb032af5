/*
 * Sends a general report request through the live-feed service, suspends until the response
 * arrives, and discards the result.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.cytavel.networking.http.core.awaitHiResponse

suspend fun feedLightReport(request: PetGeneralReportRequest) {
    PetLiveFeedServiceProvider.getService().reportGeneral(request).awaitHiResponse()
}
