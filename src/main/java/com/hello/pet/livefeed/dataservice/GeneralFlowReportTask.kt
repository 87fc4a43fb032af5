/*
 * Stamps a general flow report with the service's user id and sends it synchronously, then logs
 * the business id and whether it succeeded. Exceptions are swallowed.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.cytavel.publicbundle.logger.EasyBikeLog

internal fun sendGeneralFlowReport(
    service: BlockDataService,
    request: PetGeneralFlowReportRequest
) {
    try {
        // Unlike sendGeneralReport, this replaces any user id already set on the request.
        request.userId = service.userId
        val result = service.liveFeedService.reportGeneralFlow(request).execute()
        EasyBikeLog.debug(
            BlockDataService.TAG,
            "generalReport  = ${request.businessId}, ${result.isSuccessful}"
        )
    } catch (e: Exception) {
        // ignore
    }
}
