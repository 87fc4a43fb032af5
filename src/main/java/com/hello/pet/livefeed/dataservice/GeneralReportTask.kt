/*
 * Sends a general report synchronously and logs its business id and success. Exceptions are
 * swallowed, so the caller never learns of failures.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.cytavel.publicbundle.logger.EasyBikeLog

internal fun sendGeneralReport(
    service: BlockDataService,
    request: PetGeneralReportRequest
) {
    try {
        // A user id already on the request is kept; only a null or empty one takes the service's.
        if (request.userId.isNullOrEmpty()) {
            request.userId = service.userId
        }
        val result = service.liveFeedService.reportGeneral(request).execute()
        EasyBikeLog.debug(
            BlockDataService.TAG,
            "generalReport  = ${request.businessId}, ${result.isSuccessful}"
        )
    } catch (e: Exception) {
        // ignore
    }
}
