package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂通知内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedNoticeContent {
//SHELL
}
