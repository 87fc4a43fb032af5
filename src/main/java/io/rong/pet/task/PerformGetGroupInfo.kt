/*
 * Requests info for a list of group ids and hands the result to callback or the message to
 * errorback. If RequestCache does not allow it, the function returns early and neither callback is
 * called. Once the await finishes, delivery happens only if the scope is still active, and it goes
 * through runOnUIThread after a debug log.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import io.rong.pet.net.entity.request.IMGroupListRequest
import io.rong.pet.net.entity.response.IMGroupListResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun PetChatTask.performGetGroupInfo(
    scope: CoroutineScope,
    groupIdList: List<String>,
    errorback: (error: String) -> Unit,
    callback: (data: IMGroupListResponse<Any>?) -> Unit
) {
    val request = IMGroupListRequest().apply {
        groupIds = groupIdList
    }
    // Skip the request if an identical one is already being handled
    if (!RequestCache.shouldProceed(getUrlByAnnotation(request, ""), request.toString())) return
    val call = PetChatApiService.instance().getIMGroupList(request)
    val response = call.awaitHiResponse()
    // A scope cancelled during the await drops the response silently, so neither callback runs.
    if (scope.isActive) {
        EasyBikeLog.debug("IM--> getGroupInfo resp=$response")
        runOnUIThread {
            if (response.isSuccess()) {
                // A successful response may still carry null data, which callback receives as is.
                callback.invoke(response.data)
            } else {
                errorback.invoke(response.msg)
            }
        }
    }
}
