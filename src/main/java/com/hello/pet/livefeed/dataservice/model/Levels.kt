package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 等级
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Levels {
//SHELL
}
