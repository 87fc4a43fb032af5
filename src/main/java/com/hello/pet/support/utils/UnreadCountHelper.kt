package com.hello.pet.support.utils

import com.hello.pet.support.servicemanager.PetImServiceManager
import com.hello.pet.support.servicemanager.ServiceManager2

/**
 * 聊天未读数：向 IM 服务（"PET_IM_SERVICE"）要所有会话的未读总数。
 */
object UnreadCountHelper {

    /** Answers the total as text, or null when there is none or the IM can't tell. */
    fun fetchTotalUnread(callback: (String?) -> Unit) {
        val im = ServiceManager2.getService("PET_IM_SERVICE") as? PetImServiceManager
        if (im == null) {
            callback(null)
            return
        }
        im.getTotalUnReadCount { count -> callback(count?.takeIf { it > 0 }?.toString()) }
    }
}
