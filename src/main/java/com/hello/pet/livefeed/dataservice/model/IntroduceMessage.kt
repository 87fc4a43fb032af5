package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 介绍消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class IntroduceMessage {
//SHELL
}
