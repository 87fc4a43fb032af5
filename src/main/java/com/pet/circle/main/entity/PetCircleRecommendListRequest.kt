package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * Users recommended to follow.
 */
@ActionValue("pet.social.app.user.recommend.list")
class PetCircleRecommendListRequest(
    var userId: String? = null,
    var curPage: Int = 1,
    var pageSize: Int = 10
) : PetLiveFeedApiModel()
