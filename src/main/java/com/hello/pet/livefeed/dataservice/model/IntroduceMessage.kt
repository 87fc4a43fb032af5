/*
 * Jackson maps these message fields from JSON, ignoring unknown keys; a field the JSON omits stays
 * null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 介绍消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class IntroduceMessage {
    var id: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var message: String? = null
}
