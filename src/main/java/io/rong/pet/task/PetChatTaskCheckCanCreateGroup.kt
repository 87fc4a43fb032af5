/*
 * Asks the server whether a user may create a group, awaits the reply, and routes it to the
 * success or error callback on the UI thread through the task.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

import io.rong.pet.net.entity.request.IMCheckCreateGroupRequest
import io.rong.pet.net.entity.response.IMCreateGroupResponse
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.checkCanCreateGroupRequest(
    userId: String?,
    task: PetChatTask,
    callback: (IMCreateGroupResponse) -> Unit,
    errorBack: (String?) -> Unit
) {
    val resp = PetChatApiService.instance()
        .checkCreateGroup(IMCheckCreateGroupRequest(userId))
        .awaitHiResponse()
    if (isActive) {
        EasyBikeLog.debug("IM--> resp=$resp")
        // A successful reply with null data reaches no callback. A failed reply passes its
        // message, which may be null, to the error callback.
        if (resp.isSuccess()) {
            resp.data?.let {
                task.runOnUIThread { callback(it) }
            }
        } else {
            task.runOnUIThread { errorBack(resp.msg) }
        }
    } else {
        // An inactive scope hands the response to the error callback
        task.runOnUIThread { errorBack(resp.msg) }
    }
}
