package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂按钮
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CatFeedButtonInfo {
//SHELL
}
