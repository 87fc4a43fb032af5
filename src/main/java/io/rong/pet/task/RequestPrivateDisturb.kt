/*
 * Sends a per-user do-not-disturb setting for relateUserId to the chat API on a coroutine launched
 * from PetChatTask. The callback then reports whether the server accepted it. Errors go to the
 * task's exceptionHandler.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

import io.rong.pet.net.entity.request.IMPrivateDisturbRequest
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 个人勿扰设置
 *
 */
fun PetChatTask.requestPrivateDisturbRequest(
    relateUserId: String,
    userId: String?,
    noDisturb: Boolean,
    callback: (Boolean) -> Unit
) {
    launch(exceptionHandler) {
        val params = IMPrivateDisturbRequest()
            .apply {
                this.relateUserId = relateUserId
                this.userId = userId
                this.noDisturb = noDisturb
            }

        PetChatApiService.instance().setPrivateDisturb(params).awaitHiResponse().also {
            // A cancelled scope skips the callback, so the caller receives nothing.
            if (!isActive) return@also

            EasyBikeLog.log("IM--> requestPrivateDisturb resp=$it")
            // Success requires data to be exactly true. Null or false reports false on the launch
            // context.
            callback(it.data != null && it.data == true)
        }
    }
}
