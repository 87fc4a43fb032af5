package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A topic's detail: name, description, cover and counts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetTopicDetailResp {
    var id: String? = null
    var topic: String? = null
    var description: String? = null
    var avatar: String? = null
    var viewCount: Long? = null
    var feedCount: Long? = null
}
