/*
 * Response page of hot topics: paging info and the topic cards, either possibly null.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of hot topics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TopicInfoResp {
    var page: PetCirclePageInfo? = null
    var records: List<PetHotTopicInfoV2>? = null
}
