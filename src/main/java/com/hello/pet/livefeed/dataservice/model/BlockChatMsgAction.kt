/*
 * Jackson builds this action from JSON and skips unknown keys; missing keys stay null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公屏消息的动作
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockChatMsgAction {
    var buttonText: String? = null
    var modelName: String? = null
    /**
     * Starts as an empty string, not null, when the JSON omits it.
     */
    var businessId: String = ""
    /** 2 opens [actionUrl]. */
    var actionType: Int? = null
    var actionUrl: String? = null
}
