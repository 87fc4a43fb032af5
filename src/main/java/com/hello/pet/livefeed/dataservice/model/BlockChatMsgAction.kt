package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公屏消息的动作
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockChatMsgAction {
//SHELL
}
