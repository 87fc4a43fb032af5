/*
 * Sends a group do-not-disturb setting to the chat API on a coroutine launched from PetChatTask.
 * The callback then reports whether the server accepted it. Errors go to the task's
 * exceptionHandler.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

import io.rong.pet.net.entity.request.IMGroupDistrubRequest
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 群勿扰设置
 *
 */
fun PetChatTask.requestGroupDistrubRequest(
    groupId: String,
    userId: String?,
    noDisturb: Boolean,
    callback: (Boolean) -> Unit
) {
    launch(exceptionHandler) {
        val params = IMGroupDistrubRequest().apply {
            this.groupId = groupId
            this.userId = userId
            this.noDisturb = noDisturb
        }

        PetChatApiService.instance().setGroupDisturb(params).awaitHiResponse().also {
            // A cancelled scope skips the callback entirely, so the caller gets no result at all
            // rather than false.
            if (!isActive) return@also

            EasyBikeLog.log("IM--> requestGroupDistrub resp=$it")
            // Only a data value of exactly true counts as success. A null or false value reports
            // false. This runs on the launch context, not through runOnUIThread.
            callback(it.data != null && it.data == true)
        }
    }
}
