/*
 * Asks the server to remove a user from a group. On a reported success, it deletes the group and
 * its members from the local database, clears the group's conversation and messages, and reports
 * true. A failed reply or a cancelled scope reports false. If a cleanup step throws, the exception
 * is only logged and callback is not called.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import io.rong.imkit.IMManager
import io.rong.imlib.model.Conversation
import io.rong.pet.net.entity.request.IMQuitGroupRequest
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun PetChatTask.performQuitGroup(
    scope: CoroutineScope,
    groupId: String,
    userId: String,
    callback: (success: Boolean) -> Unit
) {
    val request = IMQuitGroupRequest().apply {
        this.groupId = groupId
        this.userId = userId
    }
    val call = PetChatApiService.instance().quitGroupRequest(request)
    val response = call.awaitHiResponse()
    if (scope.isActive) {
        EasyBikeLog.debug("IM--> quitGroupRequest resp=$response")
        // Success is read from the data's own flag, not from isSuccess.
        if (response.data?.success == true) {
            try {
                // A null dbManager throws here, and the catch below handles it.
                dbManager!!.groupDao?.deleteGroup(groupId)
                dbManager!!.groupMemberDao?.deleteGroupMember(groupId)
                IMManager.getInstance().clearConversationAndMessage(
                    groupId,
                    Conversation.ConversationType.GROUP
                )
                callback.invoke(true)
            } catch (e: Exception) {
                EasyBikeLog.debug(e.message)
            }
        } else {
            callback.invoke(false)
        }
    } else {
        callback.invoke(false)
    }
}
