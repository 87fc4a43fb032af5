package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of the users who liked a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleLikePageResponse {
    var lastPreferId: String? = null
    var hasNext: Int? = null
    var records: List<PetCircleFeedStarEntity>? = null
}
