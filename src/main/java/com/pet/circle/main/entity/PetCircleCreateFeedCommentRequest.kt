package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Comments on a post or replies to a comment.
 */
@ActionValue("pet.ugc.app.feed.comment.create")
class PetCircleCreateFeedCommentRequest(
    var postsId: String? = null,
    var postsUserId: String? = null,
    var content: String? = null,
    var commentType: Int? = null,
    var replyUserId: String? = null,
    var replyCommentId: String? = null,
    var originCommentId: String? = null
) : PetLiveFeedApiModel()
