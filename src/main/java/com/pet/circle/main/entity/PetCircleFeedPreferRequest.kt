package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Likes a post.
 */
@ActionValue("pet.ugc.app.feed.prefer")
class PetCircleFeedPreferRequest(
    var postsId: String? = null,
    var postsUserId: String? = null
) : PetLiveFeedApiModel()
