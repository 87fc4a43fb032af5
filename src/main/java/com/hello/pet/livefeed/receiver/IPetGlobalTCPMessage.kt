package com.hello.pet.livefeed.receiver

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

/**
 * Hears the app-wide socket messages (medals, bubbles, live room effects) that
 * [BlockChatMessageReceiver] hands out.
 */
fun interface IPetGlobalTCPMessage {
    fun onChatMessage(chatMessage: BlockChatMessageItemData?)
}
