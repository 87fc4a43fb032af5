package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Cancels the like of a post.
 */
@ActionValue("pet.ugc.app.feed.prefer.cancel")
class PetCircleCancelFeedPreferRequest(
    var postsId: String? = null,
    var postsUserId: String? = null
) : PetLiveFeedApiModel()
