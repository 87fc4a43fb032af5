package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Topics whose names match what the user types.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TopicInfoResp {
    var records: List<com.hello.pet.support.entity.HotTopicInfo>? = null
}
