/*
 * Notified by PendingMessageManager when a send succeeds or a retry finishes.
 */
package com.hello.pet.livefeed.fragment.block.msg

interface IMsgDataChange {
    fun onMsgMediaInfoChanged(msgId: String, message: PendingMessage)
}
