package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 陷阱信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TrapInfo {
//SHELL
}
