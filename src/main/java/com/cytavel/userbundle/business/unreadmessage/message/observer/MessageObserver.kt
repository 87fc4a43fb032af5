package com.cytavel.userbundle.business.unreadmessage.message.observer

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Whether there are activity messages the user has not read, and who is told when that changes.
 */
object MessageObserver {

    @Volatile
    var hasNewMessage: Boolean = false
        private set

    private val observers = CopyOnWriteArrayList<(Boolean) -> Unit>()

    fun addObserver(observer: (Boolean) -> Unit) {
        observers.add(observer)
    }

    fun removeObserver(observer: (Boolean) -> Unit) {
        observers.remove(observer)
    }

    @JvmStatic
    fun notifyChanged(hasNew: Boolean) {
        hasNewMessage = hasNew
        observers.forEach { it(hasNew) }
    }
}
