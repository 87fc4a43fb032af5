/*
 * Fetches the houses a user may bind to a group by awaiting a network call, then hands the
 * response data to the caller's callback on the UI thread through the given task. No success flag
 * is checked here.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

import io.rong.pet.net.entity.request.IMCanBindHouseListRequest
import io.rong.pet.net.entity.response.IMCanBindListResponse
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.canBindHouseListRequest(
    userId: String,
    groupId: String,
    task: PetChatTask,
    callback: (IMCanBindListResponse) -> Unit,
    errorBack: (String?) -> Unit
) {
    val resp = PetChatApiService.instance()
        .getCanBindHouseList(
            IMCanBindHouseListRequest(
                userId,
                groupId
            )
        ).awaitHiResponse()
    // While the scope is active, a response with null data reaches neither callback.
    if (isActive) {
        EasyBikeLog.debug("IM--> resp=$resp")
        resp.data?.let {
            task.runOnUIThread { callback(it) }
        }
    } else {
        // An inactive scope hands the response to the error callback
        task.runOnUIThread { errorBack(resp.msg) }
    }
}
