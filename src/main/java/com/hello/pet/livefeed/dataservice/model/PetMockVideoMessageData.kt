/*
 * Holds a mock video stream message read from JSON. catHouseId defaults to an empty string and
 * every other field to null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 模拟视频流消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetMockVideoMessageData {
    var url: String? = null
    var catHouseId: String = ""
    var index: Int? = null
    var urlType: Int? = null
    var triggerScene: Int? = null
}
