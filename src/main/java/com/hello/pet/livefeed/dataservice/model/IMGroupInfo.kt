/*
 * Jackson maps these group fields from JSON and skips unknown keys; absent ones stay null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 群聊信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class IMGroupInfo {
    var id: String? = null
    var groupName: String? = null
    var avatar: String? = null
}
