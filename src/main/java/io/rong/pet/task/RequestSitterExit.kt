/*
 * Requests the sitter exit for targetUserId through getPetSitterExit. The response's text is
 * handed back on the UI thread.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse

import io.rong.pet.net.entity.request.IMPetSitterExitRequest
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 溜遛团 退出溜遛团
 *
 */
fun PetChatTask.requestSitterExitRequest(targetUserId:String,callback: (String) -> Unit) {
    launch(exceptionHandler) {
        val params = IMPetSitterExitRequest()
            .apply {
                this.targetUserId = targetUserId
            }

        PetChatApiService.instance().getPetSitterExit(params).awaitHiResponse().also {
            // If the scope was cancelled during the await, the callback is never posted.
            if (!isActive) return@also

            runOnUIThread {
                // A null data or text is delivered as an empty string, so the callback always gets
                // a non-null value.
                callback(it.data?.text ?: "")
            }
        }
    }
}
