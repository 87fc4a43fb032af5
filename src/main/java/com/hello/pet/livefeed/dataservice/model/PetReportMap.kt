package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 上报参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetReportMap {
//SHELL
}
