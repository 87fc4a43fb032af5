package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Posts of the users the user follows.
 */
@ActionValue("pet.ugc.app.feed.follow.page")
class PetCircleFollowFeedListRequest(
    var userId: String? = null,
    var pageSize: Int = 10,
    var lastId: String? = null
) : PetLiveFeedApiModel()
