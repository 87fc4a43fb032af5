/*
 * Plain data filled by Jackson, which skips unknown server fields. Every field is nullable, so a
 * value missing from the answer stays null.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A comment or reply shown under a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedCommentEntity {
    var id: String? = null
    var userFeedId: String? = null
    var feedUserId: String? = null
    var commentUserId: String? = null
    var userName: String? = null
    var avatar: String? = null
    var pendantUrl: String? = null
    var content: String? = null
    var region: String? = null
    var createTime: Long? = null
    var self: Int? = null
    var prefer: Int? = null
    var preferCount: Long? = null
    var replyUserName: String? = null
    var originCommentId: String? = null
    /**
     * Unlike the feed record's flag, this one is not marked JsonIgnore, so Jackson also reads it
     * from the answer.
     */
    var isExpand: Boolean? = null
}
