package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 群聊信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class IMGroupInfo {
//SHELL
}
