package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of the Discover tab's circle posts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetFindCircleEntity {
    var page: PetCirclePageInfo? = null
    var records: ArrayList<PetCircleFeedListRecord>? = null
}
