package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of users (followed, fans or recommended) with their follow state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CommentLikeDetail {
    var page: PetCirclePageInfo? = null
    var records: List<Record>? = null
}
