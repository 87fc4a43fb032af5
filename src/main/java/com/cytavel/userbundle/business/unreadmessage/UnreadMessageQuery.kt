package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserver
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import kotlinx.coroutines.launch

/**
 * Asks the server whether the newest activity message came after the user last read them.
 */
object UnreadMessageQuery {

    private val scope = AppScope()

    /** Forgets the unread state, as after a logout: nothing is unread. */
    @JvmStatic
    fun reset() {
        MessageObserver.notifyChanged(false)
    }

    @JvmStatic
    fun refresh() {
        scope.launch {
            val response = ServiceLocator.createPlatformService(ActivityMsgService::class.java)
                .getActivityMsgList(ActivityMsgRequest().apply { direction = -1 }).awaitHiResponse()
            val data = response.data ?: return@launch
            if (response.isSuccess) {
                val newest = data.msg?.maxOfOrNull { it.timestamp } ?: 0
                MessageObserver.notifyChanged(newest > data.lastReadTimestamp)
            }
        }
    }
}
