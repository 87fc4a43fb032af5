package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间礼物
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveGiftTcpData {
//SHELL
}
