/*
 * Sends two go-home network requests off the main thread and reports their results back on the
 * main thread. Each call starts a new ComponentScope, runs the service call on Dispatchers.IO,
 * waits for it with awaitHiResponse, then launches a Main coroutine to deliver the outcome.
 * Nothing is returned to the caller, so a call cannot be cancelled or awaited from outside.
 */
package com.hello.pet.livefeed.goHome.utils

import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGoHomeLiveRequest
import com.hello.pet.livefeed.repo.request.PetGoHomeSendSocketRequest
import com.hello.pet.livefeed.repo.response.PetGoHomeLiveResponse
import com.hello.pet.support.scope.ComponentScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PetGoHomeRequestHelper {

    /**
     * 请求直播信息，结果通过success/error回调
     */
    fun requestLiveInfo(
        businessId: String? = null,
        eventType: Int? = null,
        success: (PetGoHomeLiveResponse?) -> Unit,
        error: () -> Unit
    ) {
        // Null businessId and eventType values are set on the request unchanged.
        ComponentScope().launch(Dispatchers.IO) {
            val result = PetLiveFeedServiceProvider
                    .getService().requestGoHomeLive(
                        PetGoHomeLiveRequest()
                            .also {
                                it.businessId = businessId
                                it.eventType = eventType
                            }
                    ).awaitHiResponse()
            // Callbacks run on Main. Success receives result.data, which may be null, while error
            // gets no detail about the failure.
            launch(Dispatchers.Main) {
                if (result.isSuccess) {
                    success.invoke(result.data)
                } else {
                    error.invoke()
                }
            }
        }
    }

    /**
     * 发送socket消息，只记录结果日志
     */
    fun sendSocketMessage(type: Int? = null, promiseId: String? = null, streamId: String? = null) {
        // Fire-and-forget: the caller gets no callback, and the only trace of the outcome is a
        // debug log line.
        ComponentScope().launch(Dispatchers.IO) {
            val result = PetLiveFeedServiceProvider
                    .getService().sendGoHomeSocketMessage(
                        PetGoHomeSendSocketRequest()
                            .also {
                                it.promiseId = promiseId
                                it.type = type
                                it.streamId = streamId
                            }
                    ).awaitHiResponse()
            launch(Dispatchers.Main) {
                // There are three outcomes: the request succeeded with data.success true, the
                // request succeeded but that flag is false or the data is null, or the request
                // failed and its msg is logged.
                if (result.isSuccess) {
                    if (result.data?.success == true) {
                        EasyBikeLog.debug("sendSocketMessage", "type = $type success")
                    } else {
                        EasyBikeLog.debug("sendSocketMessage", "type = $type fail")
                    }
                } else {
                    EasyBikeLog.debug("sendSocketMessage", "type = $type fail message = ${result.msg}")
                }
            }
        }
    }
}
