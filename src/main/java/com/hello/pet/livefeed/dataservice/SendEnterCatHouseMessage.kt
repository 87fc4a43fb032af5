/*
 * Sends a message to a cat house as a function object. The message is tagged with the service's
 * user and device ids. After the send, the object runs the callback and logs the result, and any
 * exception is swallowed.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.cytavel.publicbundle.logger.EasyBikeLog

// 发送进入猫屋的消息
 class SendEnterCatHouseMessage(
    private val blockType: Int,
    private val houseID: String,
    private val blockDataService: BlockDataService,
    private val callback: () -> Unit,
    private val name: String,
     ) : () -> Unit {
    override fun invoke() {
        try {
            val request = CatHouseSendMessageRequest(blockType, houseID, 4)
            request.userId = blockDataService.userId
            request.deviceId = blockDataService.deviceId
            // The call waits here for the reply, and only then does the callback run.
            val response = blockDataService.liveFeedService.sendCatHouseMessage(request).execute()
            // The callback runs whether or not the response reports success. It is skipped only if
            // building or sending the request throws.
            callback.invoke()
            EasyBikeLog.debug(BlockDataService.TAG, "sendEnterCatHouseMessage success = $houseID, name = $name ，type = ${blockDataService.serviceType}, ${response.isSuccessful}, ${blockDataService.userId} ${blockDataService.deviceId}")
        } catch (e: Exception) {
            // 忽略捕获到的异常
        }
    }
}
