package com.cytavel.userbundle.remote.service.message

import com.cytavel.user.service.services.message.IUserMessageService
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageQuery
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserver

class UserMessageServiceImpl : IUserMessageService {
    override fun hasUnreadMessage(): Boolean = MessageObserver.hasNewMessage

    override fun refreshUnreadMessage() = UnreadMessageQuery.refresh()

    override fun addUnreadObserver(observer: (Boolean) -> Unit) = MessageObserver.addObserver(observer)

    override fun removeUnreadObserver(observer: (Boolean) -> Unit) = MessageObserver.removeObserver(observer)
}
