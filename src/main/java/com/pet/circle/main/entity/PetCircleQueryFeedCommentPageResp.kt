/*
 * Pairs paging info with one page of first-level comments; either can be null if the answer lacks
 * it.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of a post's comments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleQueryFeedCommentPageResp {
    var page: PetCirclePageInfo? = null
    var records: java.util.ArrayList<PetCircleQueryFeedCommentRecord>? = null
}
