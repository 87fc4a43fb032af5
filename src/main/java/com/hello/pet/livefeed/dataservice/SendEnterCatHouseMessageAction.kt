/*
 * Builds a cat house message for the given id and stamps it with the service's user and device
 * ids. It sends the message synchronously and logs whether it succeeded. Exceptions are swallowed.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.cytavel.publicbundle.logger.EasyBikeLog

internal class SendEnterCatHouseMessageAction(
    private val catHouseID: String?,
    private val service: BlockDataService
) : () -> Unit {
    override fun invoke() {
        try {
            // A null catHouseID is sent as an empty string.
            val request = CatHouseSendMessageRequest(1, catHouseID ?: "", 5)
            request.userId = service.userId
            request.deviceId = service.deviceId
            val result = service.liveFeedService.sendCatHouseMessage(
                request
            ).execute()
            EasyBikeLog.debug(
                BlockDataService.TAG,
                "sendEnterCatHouseMessage leave block room success = $catHouseID, ${result.isSuccessful}"
            )
        } catch (e: Exception) {
            // ignore
        }
    }
}
