package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A page of the users who liked a post.
 */
@ActionValue("pet.ugc.app.feed.prefer.page")
class PetCircleLikePageRequest(
    var pageSize: Int = 10,
    var userFeedId: String? = null,
    var lastPreferId: String? = null,
    var userId: String? = null,
    var feedUserId: String? = null
) : PetLiveFeedApiModel()
