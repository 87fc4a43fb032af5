/*
 * A data-service contract that reports the total unread chat count through a callback, where the
 * count may be null.
 */
package com.hello.pet.support.servicemanager

interface PetImServiceManager : IPetDataService {
    /**
     * 获取聊天未读消息
     */
    fun getTotalUnReadCount(callback: (count: Int?) -> Unit)
}
