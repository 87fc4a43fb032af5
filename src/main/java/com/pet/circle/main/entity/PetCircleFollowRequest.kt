package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Follows (1) or unfollows (2) a user.
 */
@ActionValue("pet.social.app.user.follow")
class PetCircleFollowRequest(
    var userId: String? = null,
    var followUserId: String? = null,
    var type: String? = null
) : PetLiveFeedApiModel()
