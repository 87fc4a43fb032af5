/*
 * Callback through which ChatMessageCenter hands each dispatched message to a listener.
 */
package com.hello.pet.livefeed.dataservice.chat

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

interface ICatHouseChatMessage {
    fun onNewMessage(msg: BlockChatMessageItemData)
}
