/*
 * A callback contract for reporting a changed count of unread IM chat messages.
 */
package com.hello.pet.support.service.goHome

interface IPetGoHomeChatService {
    /**
     * 增/删新的im聊天未读数回调
     */
    fun onChatUnReadCount(count: Int)
}
