package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 新手引导气泡
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BoardingBubbleResponse {
//SHELL
}
