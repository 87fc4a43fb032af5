package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公屏消息发送结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCatHouseSendMessageResponse {
//SHELL
}
