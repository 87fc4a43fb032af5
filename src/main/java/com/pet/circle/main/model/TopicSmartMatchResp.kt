package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The topics matched to a post; matchId carries the match on to the next picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TopicSmartMatchResp {
    var matchId: String? = null
    var topicList: List<PetTopicSmartMatchInfo>? = null
}
