/*
 * Binds a cat house to a group for a user, awaits the server reply, and through the task delivers
 * either the data or the error message on the UI thread.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

import io.rong.pet.net.entity.request.IMDoBindHouseRequest
import io.rong.pet.net.entity.response.IMDoBindHouseResponse
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.doBindHouseRequest(
    userId: String,
    groupId: String,
    catHouseId: String,
    task: PetChatTask,
    callback: (IMDoBindHouseResponse) -> Unit,
    errorBack: (String?) -> Unit
) {
    val resp = PetChatApiService.instance()
        .doGroupBindHouse(IMDoBindHouseRequest(userId, groupId, catHouseId))
        .awaitHiResponse()
    if (isActive) {
        EasyBikeLog.debug("IM--> resp=$resp")
        // Data reaches the callback only on a successful reply with non-null data. A successful
        // reply without data triggers neither callback, and a failed one forwards its message,
        // which may be null.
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
