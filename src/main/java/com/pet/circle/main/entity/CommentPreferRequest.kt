package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Likes (1) or cancels the like (2) of a comment.
 */
@ActionValue("pet.ugc.app.feed.comment.prefer")
class CommentPreferRequest(
    var userId: String? = null,
    var commentId: String? = null,
    var type: Int? = null
) : PetLiveFeedApiModel()
