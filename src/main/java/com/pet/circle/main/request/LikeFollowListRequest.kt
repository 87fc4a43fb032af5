package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A page of the users a user follows.
 */
@ActionValue("pet.social.app.user.follow.list")
class LikeFollowListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = null
) : PetLiveFeedApiModel()
