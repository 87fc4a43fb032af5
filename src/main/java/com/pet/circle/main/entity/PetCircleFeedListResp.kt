package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of circle posts (recommended, followed, a user's or a topic's).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedListResp {
    var page: PetCirclePageInfo? = null
    var records: ArrayList<PetCircleFeedListRecord>? = null
}
