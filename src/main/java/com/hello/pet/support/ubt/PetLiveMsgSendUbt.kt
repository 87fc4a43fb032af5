/*
 * Sends one live-stream message-send event per call to the UbtTracker singleton.
 */
package com.hello.pet.support.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

object PetLiveMsgSendUbt {

    /**
     * 直播发送消息
     * @param code 状态码
     * @param msg 文本
     */
    fun liveSendMsgUbt(code: Int?, msg: String, businessStatus: String) {
        UbtTracker.getInstance().track(ApmErrorEvent("apm_live_msg_send", "miaowa").apply {
            // Only code is nullable and becomes an empty string; msg and businessStatus are passed
            // through as given.
            putParam("code", code?.toString() ?: "")
            putParam("msg", msg)
            putParam("businessStatus", businessStatus)
        })
    }

}
