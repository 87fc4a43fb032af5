package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间未读消息数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveUnReadMsgNumberResponse {
//SHELL
}
