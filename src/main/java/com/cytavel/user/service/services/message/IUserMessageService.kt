package com.cytavel.user.service.services.message

/**
 * The user's unread activity messages.
 */
interface IUserMessageService {
    fun hasUnreadMessage(): Boolean

    /** Asks the server again; observers hear the answer. */
    fun refreshUnreadMessage()

    fun addUnreadObserver(observer: (Boolean) -> Unit)

    fun removeUnreadObserver(observer: (Boolean) -> Unit)
}
