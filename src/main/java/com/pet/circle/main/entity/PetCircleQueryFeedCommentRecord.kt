/*
 * Jackson fills this from a comment page answer and skips unknown fields; every field is nullable.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A first-level comment of a post, with its first replies and their count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleQueryFeedCommentRecord {
    var id: String? = null
    var feedUserId: String? = null
    var commentUserId: String? = null
    var userName: String? = null
    var avatar: String? = null
    var pendantUrl: String? = null
    var content: String? = null
    var region: String? = null
    var createTime: Long? = null
    var isSelf: Int? = null
    var isPrefer: Int? = null
    var preferCount: Long? = null
    var commentReplyCount: Long? = null
    /**
     * Replies use the same entity as the comments shown under a feed post.
     */
    var commentReplyList: java.util.ArrayList<PetCircleFeedCommentEntity>? = null
    /**
     * Not excluded from JSON, so Jackson reads it like any other field.
     */
    var isExpand: Boolean? = null
}
