/*
 * Pairs paging info with one page of replies, which use the comment entity; either can be null if
 * the answer lacks it.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A page of a comment's replies.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleQueryFeedCommentReplyPageResp {
    var page: PetCirclePageInfo? = null
    var records: java.util.ArrayList<PetCircleFeedCommentEntity>? = null
}
