package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Deletes a comment.
 */
@ActionValue("pet.ugc.app.feed.comment.cancel")
class PetCircleCancelFeedCommentRequest(
    var postsId: String? = null,
    var postsUserId: String? = null,
    var commentId: String? = null,
    var commentType: Int? = null
) : PetLiveFeedApiModel()
