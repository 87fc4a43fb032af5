/*
 * Builds a user report from a loose parameter map, waits for the reply, and then hands a
 * CatHouseRequestCallback for the given action to runOnMain.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.BlockUserReportRequest
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.cytavel.networking.http.core.awaitHiResponse

suspend fun BlockDataService.reportUserCoroutine(params: Map<String, Any>?, callback: IPetRequestCallback?, action: String) {
    val reportRequest = BlockUserReportRequest().apply {
        // A missing or null map entry becomes an empty string, so the request is still built and
        // sent when params itself is null.
        this.catHouseId = params?.get("catHouseId")?.toString() ?: ""
        this.message = params?.get("message")?.toString() ?: ""
        this.reportedId = params?.get("reportedId")?.toString() ?: ""
        this.userId = this@reportUserCoroutine.userId
    }
    liveFeedService.fetchBlockUserReport(reportRequest).awaitHiResponse()
    // The awaited response is discarded, so this step does not depend on the outcome of the
    // report.
    runOnMain(CatHouseRequestCallback(callback, action))
}
